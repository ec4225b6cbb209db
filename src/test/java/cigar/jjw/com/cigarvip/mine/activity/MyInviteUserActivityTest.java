/*
 * Checks the invitation screen for user 1. It shows and copies the code passed in the intent,
 * counts the users whose inviterPkId is 1, and opens an invitee's home page.
 */
package cigar.jjw.com.cigarvip.mine.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;

import cigar.jjw.com.cigarvip.AppTestBase;
import cigar.jjw.com.cigarvip.R;
import cigar.jjw.com.cigarvip.homepage.activity.UsersHomeActivity;

public class MyInviteUserActivityTest extends AppTestBase {

    @Before
    public void user() {
        logIn("cigarfan", "abc123");
    }

    /** Job: my invitation code (copied to the clipboard) and the users I invited (count, list, home page). */
    @Test
    public void invitedUsers() {
        // Users 2 and 3 are marked on the server as invited by user 1, so the expected count is 2.
        Mine.one(server.state.where("users", "pkId", "2")).addProperty("inviterPkId", "1");
        Mine.one(server.state.where("users", "pkId", "3")).addProperty("inviterPkId", "1");
        Activity invite = launch(MyInviteUserActivity.class, new Intent().putExtra("invitecode", "CF0001"));
        // The code is shown after a ":" prefix, but only the bare code is copied to the clipboard.
        assertEquals(":CF0001", Mine.shown(invite, R.id.tv_userinvitationcode));
        Mine.tap(invite, R.id.btn_codecopy);
        assertEquals(text(R.string.text_copysuccess), toast());
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CF0001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        waitUntil("the count", () -> Mine.shown(invite, R.id.tv_invitenum).equals("2"));
        RecyclerView list = invite.findViewById(R.id.recycle_inviteuser);
        waitUntil("the invitees", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        Mine.tapRow(list, 0);
        String opened = Mine.next(invite, UsersHomeActivity.class).getStringExtra("userPkId");
        // Row order is not fixed, so either invitee's pkId is accepted.
        assertEquals(true, opened.equals("2") || opened.equals("3"));
    }
}
