/*
 * Tests the search screen, reached by tapping the main list's search box and launching the
 * recorded intent. A search is typed into the box and sent with an Enter key press. The tab
 * buttons' labels then show result counts, and each tab's results sit inside a pull-to-refresh
 * wrapper. One test pages through live results, opens a live row and a broadcaster page, then
 * opens a video result. The other test checks that a banned word is refused with its message and
 * that an empty word changes nothing.
 */
package tv.zalvatec.android.global.lists;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.page.UserPageActivity;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.lists.BroadListJobTest.next;
import static tv.zalvatec.android.global.lists.BroadListJobTest.rows;
import static tv.zalvatec.android.global.lists.BroadListJobTest.scrollToEnd;

/** The search screen, opened from the side menu's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends AppTestSupport {

    /**
     * The main list is launched first, and its search box tap is what records the intent that
     * starts SearchActivity.
     */
    static SearchActivity openSearch() {
        BroadListActivity list = launch(BroadListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class));
        list.findViewById(R.id.edit_searchbox).performClick();
        return launch(SearchActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Sends a full Enter press, both down and up, after setting the text.
     */
    static void search(SearchActivity search, String word) {
        EditText box = search.findViewById(R.id.edit_searchbox);
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * getRefreshableView gives the inner ListView, whose adapter and child rows the tests read.
     */
    static ListView results(SearchActivity search, int id) {
        return ((PullToRefreshListView) search.findViewById(id)).getRefreshableView();
    }

    static String label(SearchActivity search, int id) {
        return ((Button) search.findViewById(id)).getText().toString();
    }

    @Test
    public void searchJob() {
        // Together with the server's existing "Evening talk", these 22 lives make the 23 live
        // results.
        for (int i = 0; i < 22; i++) {
            server.startLive("sora22", "Chess talk " + i, "00020001", 1);
        }
        SearchActivity search = openSearch();
        search(search, "talk");
        ListView live = results(search, R.id.list_live_search_result);
        waitFor("the live results", () -> label(search, R.id.button_live).equals("Live(23)"));
        assertEquals("Video(2)", label(search, R.id.button_video));
        // The adapter holds 2 entries beyond the results, so 20 results come on the first page and
        // the remaining 3 come on the next.
        assertEquals(20, live.getAdapter().getCount() - 2);
        scrollToEnd(live);
        waitFor("the next live page", () -> live.getAdapter().getCount() - 2 == 23);

        // Position 1 is a live result row, and its tap opens the live player for that broadcaster.
        shadowOf(live).performItemClick(1);
        Intent started = next(search, PlayerActivity.class);
        assertEquals("sora22", started.getStringExtra("EXTRA_BJ_ID"));
        // Child 1's detail button opens the broadcaster's page rather than the player.
        live.getChildAt(1).findViewById(R.id.detail_button).performClick();
        started = next(search, UserPageActivity.class);
        assertEquals("sora22", started.getStringExtra("EXTRA_BJ_ID"));

        search.findViewById(R.id.button_video).performClick();
        ListView video = results(search, R.id.list_video_search_result);
        waitFor("the video results", () -> rows(video).size() == 2);
        assertEquals("[Spring music talk, Best of evening talk]", rows(video).toString());
        // Position 2 in the video results opens the archive player for video 501.
        shadowOf(video).performItemClick(2);
        started = next(search, VodArchivePlayer.class);
        assertEquals("501", started.getStringExtra("EXTRA_VIDEO_NUMBER"));
    }

    @Test
    public void aBannedWordIsRefusedWithItsMessageAndAnEmptyWordDoesNothing() {
        // Loads the banned words here because openSearch starts from the main list and never runs
        // the intro.
        ApiManager.updateLiveBannedWords(RuntimeEnvironment.getApplication()); // the intro's banned-word load
        SearchActivity search = openSearch();
        // "Talk" with a capital T still finds "Evening talk", as the one result shows.
        search(search, "Talk");
        ListView live = results(search, R.id.list_live_search_result);
        waitFor("the live results", () -> rows(live).size() == 1);

        // An empty word leaves the label count and the rows as they were.
        search(search, "");
        assertEquals("Live(1)", label(search, R.id.button_live));
        assertEquals("[Evening talk]", rows(live).toString());

        // A banned word puts its formatted message in text_empty, drops the count from the label
        // and empties the list, and the video tab shows the same message.
        search(search, "BadSearch please");
        TextView empty = search.findViewById(R.id.text_empty);
        assertEquals(search.getString(R.string.search_banned_word, "BadSearch please"), empty.getText().toString());
        assertEquals("Live", label(search, R.id.button_live));
        assertEquals("[]", rows(live).toString());
        search.findViewById(R.id.button_video).performClick();
        assertEquals(search.getString(R.string.search_banned_word, "BadSearch please"), empty.getText().toString());
    }
}
