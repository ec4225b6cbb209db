package cigar.jjw.com.cigarvip.cigar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.cigar.activity.CigarDetail1Activity;
import cigar.jjw.com.cigarvip.login.WelcomeActivity;
import cigar.jjw.com.cigarvip.main.MainActivity;
import server.BackendServer;

/** Helpers of the cigar and games tests: the app's start, the cigar detail, views by text, picked pictures. */
public final class Screens {

    private Screens() {
    }

    /** The app's start: splash, catalogue cache, agreement (unless a user logged in before), main screen. */
    public static Activity startMain() {
        WelcomeActivity welcome = AppTestBase.launch(WelcomeActivity.class, new Intent());
        AppTestBase.waitUntil("the agreement dialog or the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        if (shadowOf(welcome).peekNextStartedActivity() == null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.commom_submit).performClick();
        }
        AppTestBase.waitUntil("the main screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity main = AppTestBase.follow(welcome);
        assertTrue(main instanceof MainActivity);
        return main;
    }

    /** The cigar detail as a cigar list row opens it (WheelListView, HotCigarInfoListAdapter), once shown. */
    public static CigarDetail1Activity openDetail(BackendServer server, String cpkId) {
        JsonObject cigar = server.state.find("cigars", "pkId", cpkId);
        Intent intent = new Intent().putExtra("cpkId", cpkId).putExtra("cigarDetails", cigar.toString())
                .putExtra("cigarType", cigar.get("cigarType").getAsString());
        CigarDetail1Activity detail = AppTestBase.launch(CigarDetail1Activity.class, intent);
        TextView name = detail.findViewById(R.id.tv_cigardetailsname);
        AppTestBase.waitUntil("the cigar detail", () -> cigar.get("nickName").getAsString().equals(name.getText().toString()));
        return detail;
    }

    /** The list row (a child of a RecyclerView) that holds the view. */
    public static View rowOf(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown view whose text is the given one. */
    public static View withText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small JPEG in the app's cache, as a picked gallery picture. */
    public static android.net.Uri picture(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff885533);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return android.net.Uri.fromFile(file);
    }

    /**
     * Taps the view that opens the Matisse picker (with the storage and camera permissions
     * granted) and answers the picker with the given pictures.
     */
    public static void pick(Activity screen, View opener, android.net.Uri... pictures) {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestBase.pause();
        opener.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) || pictures.length == 1);
        android.content.ClipData clip = android.content.ClipData.newRawUri("picked", pictures[0]);
        for (int i = 1; i < pictures.length; i++) {
            clip.addItem(new android.content.ClipData.Item(pictures[i]));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
