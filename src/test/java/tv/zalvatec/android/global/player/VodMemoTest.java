/*
 * Opens the archive player for a video, switches to its memo tab and checks the memo list: the
 * first row, the count in the tab label, the sign-in prompt on touching the field while signed
 * out, refusal of a blank memo, posting, deleting only one's own memo, and paging as the list
 * scrolls to its end. Loads are awaited by polling the player's memoLoading flag, and the list
 * contents are read straight from memoAdapter.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.SignInDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The video's memos: the list and its pages, writing one and deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class VodMemoTest extends VodTestSupport {

    /**
     * Collects each memo's text in adapter order, so the whole list can be compared as one string.
     */
    private static List<String> contents(VodArchivePlayer p) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < p.memoAdapter.getCount(); i++) {
            out.add(p.memoAdapter.getMemo(i).getContent());
        }
        return out;
    }

    /**
     * Pressing the memo tab starts the first load; the player is returned only once memoLoading
     * has dropped back to false.
     */
    private VodArchivePlayer openMemos() {
        VodArchivePlayer p = openPlayer(videoIntent("501", "mina01"));
        p.findViewById(R.id.archive_memo_layout_btn).performClick();
        waitFor("the memos", () -> !p.memoLoading);
        return p;
    }

    @Test
    public void signedInUserWritesAndDeletesAMemo() throws Exception {
        VodArchivePlayer p = openMemos();
        ListView list = p.findViewById(R.id.archive_memo_list);
        // getView builds a row from the adapter without laying the list out, so its texts can be
        // read whether or not the row is on screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Viewer Five", text(row, R.id.memo_nick));
        assertEquals("Loved the part at 1:20", text(row, R.id.memo_content));
        assertEquals("Memos (1)", p.memoTabText.getText().toString());

        // touching the memo field signed out asks for a sign-in
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN is enough: the field reacts to the touch itself, before any typing.
        p.memoEditText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        signIn("jun777", "jun-pass2");

        // a blank memo is refused, a written one reaches the server and heads the list
        p.memoEditText.setText("   ");
        p.findViewById(R.id.archive_memo_send_btn).performClick();
        assertEquals("Write a memo.", ShadowToast.getTextOfLatestToast());
        p.memoEditText.setText("Great ending!");
        p.findViewById(R.id.archive_memo_send_btn).performClick();
        // Posting reloads the list, so it is awaited until it holds the two memos.
        waitFor("the memo list again", () -> p.memoAdapter.getCount() == 2);
        assertEquals("Your memo was posted.", ShadowToast.getTextOfLatestToast());
        // The new memo comes first, ahead of the older one.
        assertEquals("[Great ending!, Loved the part at 1:20]", contents(p).toString());
        assertEquals("Memos (2)", p.memoTabText.getText().toString());

        // only one's own memo has a delete button
        View others = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, others.findViewById(R.id.memo_del_btn).getVisibility());
        View mine = list.getAdapter().getView(0, null, list);
        assertEquals("JunRacer", text(mine, R.id.memo_nick));
        ArrayList<View> delete = new ArrayList<>();
        // The button is looked up by its text because its id is the row's position, not a fixed
        // resource id.
        mine.findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT); // the row's position is the button's id
        delete.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The toast is awaited first and the reload after it, since the list is fetched again only
        // once the delete has been answered.
        waitFor("the memo deleted", () -> "The memo was deleted.".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the memo list again", () -> !p.memoLoading && p.memoAdapter.getCount() == 1);
        assertEquals("[Loved the part at 1:20]", contents(p).toString());
    }

    @Test
    public void scrollingToTheEndLoadsEachPageOnce() throws Exception {
        // The 110 extra notes plus the one already seeded make 111 memos, all with distinct texts.
        for (int i = 1; i <= 110; i++) {
            server.addNote(501, "sora22", "note " + i);
        }
        VodArchivePlayer p = openMemos();
        // The first page holds 50 memos while the tab label already shows the total.
        assertEquals(50, p.memoAdapter.getCount());
        assertEquals("Memos (111)", p.memoTabText.getText().toString());

        // the list scrolled to its end, and scrolled on while the next page loads
        ListView list = p.findViewById(R.id.archive_memo_list);
        // Selecting the last loaded row reaches the list's end; idling the main looper runs the
        // scroll callback that starts the next page.
        list.setSelection(49);
        ShadowLooper.idleMainLooper();
        assertTrue(p.memoLoading);
        // Scrolling on while the page is still loading must not request it again; the distinct
        // count below would expose a page added twice.
        list.scrollListBy(10);
        list.scrollListBy(10);
        waitFor("the second page", () -> !p.memoLoading);
        assertEquals(100, p.memoAdapter.getCount());
        list.setSelection(99);
        ShadowLooper.idleMainLooper();
        // The third page holds the 11 remaining memos, taking the count from 100 to 111.
        waitFor("the third page", () -> !p.memoLoading && p.memoAdapter.getCount() > 100);
        List<String> memos = contents(p);
        // 111 distinct texts among 111 rows means no page was added twice and none was skipped.
        assertEquals(111, new HashSet<>(memos).size());
        // The memo that was there before the others comes last.
        assertEquals("Loved the part at 1:20", memos.get(110));
        // The loading footer is removed once the last page has arrived.
        assertEquals(0, list.getFooterViewsCount()); // no more pages
    }
}
