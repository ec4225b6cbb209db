/*
 * Covers changing the head picture to a system head and uploading it. The popup's system-head
 * entry starts SelectHeadPicActivity for a result; the test launches that screen itself with the
 * same intent, taps the first head, and hands the finished screen's result code back. Uploading
 * must then store one file on the fake server and set the user row's picUrl to it. The
 * application's cached user info must hold the same URL, and the next screen must be
 * PersonalDataActivity.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.application.CigarApplication;

public class ChangeHeadPicActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Job: change my head picture to one of the system heads; it is uploaded and becomes my picUrl. */
    @Test
    public void changeMyHeadPicture() {
        Activity change = launch(ChangeHeadPicActivity.class, new Intent());
        Mine.tap(change, R.id.btn_update);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Mine.tap(popup.getContentView().findViewById(R.id.btn_systemhead));
        ShadowActivity.IntentForResult pick = shadowOf(change).getNextStartedActivityForResult();
        // Launching the head list with pick.intent gives it the extras the calling screen sent,
        // and tapping row 0 must finish it.
        Activity heads = launch(SelectHeadPicActivity.class, pick.intent);
        Mine.tapRow((RecyclerView) heads.findViewById(R.id.recycler_selecthearpic), 0);
        assertTrue(heads.isFinishing());
        // The result code is read from the finished head list's shadow, and the data intent is
        // null.
        shadowOf(change).receiveResult(pick.intent, shadowOf(heads).getResultCode(), null);
        assertEquals(View.VISIBLE, change.findViewById(R.id.btn_uploadpic).getVisibility());

        Mine.tap(change, R.id.btn_uploadpic);
        waitToast(R.string.text_changesuccess);
        String picUrl = Mine.one(server.state.where("users", "pkId", "1")).get("picUrl").getAsString();
        // picUrl must start with the fake server's own upload prefix, so it is a URL that server
        // handed out; the same string must then be in the cached user info.
        assertTrue(picUrl, picUrl.startsWith(server.baseUrl() + "files/up"));
        assertEquals(1, server.state.files.size());
        assertEquals(picUrl, ((CigarApplication) RuntimeEnvironment.getApplication()).getUserInfo().getPicUrl());
        assertEquals(PersonalDataActivity.class.getName(), Mine.next(change, PersonalDataActivity.class).getComponent().getClassName());
    }
}
