/*
 * Signs in from the main list's following entry and exercises the following screen. The live tab
 * is paged and refreshed against broadcasts started on the stub server; then the all tab's push
 * toggle, unfollow confirm and row taps are tried. The live counts rest on the broadcasts started
 * here: 30 fill the first page, and one more plus the seeded ones make the second. names settles
 * the layout before reading, so it sees the rows as they are now laid out.
 */
package tv.zalvatec.android.global.following;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.page.UserPageActivity;
import tv.zalvatec.android.global.player.PlayerActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.lists.BroadListJobTest.next;
import static tv.zalvatec.android.global.lists.BroadListJobTest.drag;
import static tv.zalvatec.android.global.lists.BroadListJobTest.settle;

/** The following screen, from the side menu's entry. */
@RunWith(RobolectricTestRunner.class)
public class FollowingJobTest extends AppTestSupport {

    /**
     * Reads only the children currently laid out, skipping any child that lacks the given text
     * view.
     */
    static List<String> names(ListView list, int id) {
        settle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(id);
            if (name != null) {
                out.add(name.getText().toString());
            }
        }
        return out;
    }

    /** Signs in through the sign-in dialog that the following entry shows first. */
    static FollowingActivity openFollowing() {
        // The list is started without intro extras; the following entry shows the sign-in dialog
        // first because no one is signed in.
        BroadListActivity list = launch(BroadListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class));
        list.findViewById(R.id.menu_following).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignInDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.email_edittext)).setText("viewer5");
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText("viewer-pass5");
        dialog.findViewById(R.id.signin_button).performClick();
        // The following screen starts only after the server answers the sign-in, so the test waits
        // for the intent before next takes it.
        waitFor("the following screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent intent = next(list, FollowingActivity.class);
        return launch(FollowingActivity.class, intent);
    }

    @Test
    public void followingJob() {
        // Thirty broadcasts fill exactly the first live page, which the count of 30 below
        // confirms.
        for (int i = 0; i < 30; i++) {
            server.startLive("jun777", "Lap " + i, "00020002", 5);
        }
        FollowingActivity following = openFollowing();
        waitFor("the live rows", () -> following.liveListView.getAdapter() != null);
        assertEquals(30, following.liveAdapter.getCount());
        // a pull down loads the first page again, with the broadcast started since
        server.startLive("jun777", "Last lap", "00020002", 5);
        drag(following.liveList, 100, 500);
        // A refresh keeps the count at 30, but "Last lap" now comes first.
        waitFor("the first live page again", () -> following.liveAdapter.getCount() == 30
                && "Last lap".equals(((StreamInfo) following.liveItems.get(0)).title));
        // Scrolls to position 30, past the first page's last row, so the upward drag below reaches
        // the list's end.
        following.liveListView.setSelection(30);
        settle();
        // a layout pass after the scroll, as the side menu's late sign-in update gives
        following.liveListView.requestLayout();
        settle();
        drag(following.liveList, 300, -200);
        // 31 laps pushed "Lap 0" to the second page: it holds that lap plus three seeded
        // broadcasts, so 30 + 4 = 34.
        waitFor("the next live page", () -> following.liveAdapter.getCount() == 34);
        // the second page: the first lap, then the seeded broadcasts, the latest started first
        shadowOf(following.liveListView).performItemClick(33);
        Intent started = next(following, PlayerActivity.class);
        assertEquals("1201", started.getStringExtra("key_broad_no"));

        // the all tab: push on for Sora, unfollow JunRacer after the confirm, a row opens the user's page
        following.findViewById(R.id.all_button).performClick();
        waitFor("the followed users", () -> following.allListView.getAdapter() != null);
        // The followed users in list order, read before any change.
        assertEquals("[Mina, Sora, JunRacer]", names(following.allListView, R.id.following_username).toString());
        // Child 2 is Sora's row and child 3 JunRacer's, one past their places in names(), which
        // skips a child without the name view.
        following.allListView.getChildAt(2).findViewById(R.id.togglebutton_push).performClick();
        waitFor("the push notice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(following.getString(R.string.alert_push_on),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();

        following.allListView.getChildAt(3).findViewById(R.id.button_unfollow).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(following.getString(R.string.alert_unfollow), shadowOf(confirm).getMessage().toString());
        // Only the confirm's positive button unfollows; the list is then waited on until JunRacer
        // is gone.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the list without JunRacer", () -> names(following.allListView, R.id.following_username).toString()
                .equals("[Mina, Sora]"));

        shadowOf(following.allListView).performItemClick(2);
        started = next(following, UserPageActivity.class);
        // Item position 2 opens Sora's page, with sora22 as the user ID.
        assertEquals("sora22", started.getStringExtra("EXTRA_BJ_ID"));
    }
}
