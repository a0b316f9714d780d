/*
 * Checks that a video's archived chat lines appear in the chat list only once playback reaches
 * their time. Covered cases: the opening notice, the broadcaster's colour, each file's own chat, a
 * late timer tick catching up, a line in the first 200 ms, and a video with no chat. rows draws
 * each adapter row through getView and reads its name and text. playTo plays to a position and
 * pauses there, so the list is read at a fixed time.
 */
package tv.zalvatec.android.global.player;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tv.zalvatec.android.global.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The archive chat replayed beside the video, in step with the playback position. */
@RunWith(RobolectricTestRunner.class)
public class VodChatReplayTest extends VodTestSupport {

    /** The chat rows as the list shows them: the name (with its " : ") and the text, or the text alone. */
    private static List<String> rows(ListView chat) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            // A null convertView makes each row freshly from its item.
            View row = chat.getAdapter().getView(i, null, chat);
            TextView name = row.findViewById(R.id.chat_name);
            // A visible name carries its own " : ", giving e.g. "Viewer Five : hello!"; notice
            // rows have no name.
            out.add((name.getVisibility() == View.VISIBLE ? name.getText() : "") + text(row, R.id.chat_text));
        }
        return out;
    }

    /** Plays until the position reaches ms, then pauses there. */
    private static void playTo(VodArchivePlayer p, int ms) throws Exception {
        // The control button toggles, so a paused player is resumed first, otherwise playUntil
        // could never advance.
        if (p.playerView.getState() == VodArchivePlayerView.STATE_PAUSED) {
            p.findViewById(R.id.player_control_btn).performClick();
        }
        playUntil(ms + " ms played", () -> p.playerView.getCurrentPosition() >= ms);
        p.findViewById(R.id.player_control_btn).performClick();
    }

    @Test
    public void chatLinesAppearAsThePlaybackReachesThem() throws Exception {
        VodArchivePlayer p = openPlayer(videoIntent("501", "mina01"));
        // The chat button opens the chat panel; the list shows once the chat file has loaded.
        p.findViewById(R.id.archive_chat_layout_btn).performClick();
        ListView chat = p.findViewById(R.id.archive_chat_list);
        waitFor("the chat file", () -> chat.getVisibility() == View.VISIBLE);
        // At 1 s only the start notice is there; 2.5 s adds hello, and 5 s adds two more lines,
        // including a star notice.
        playTo(p, 1000);
        assertEquals("[Chat replay started.]", rows(chat).toString());
        playTo(p, 2500);
        assertEquals("[Chat replay started., Viewer Five : hello!]", rows(chat).toString());
        playTo(p, 5000);
        assertEquals("[Chat replay started., Viewer Five : hello!, JunRacer : nice show, Viewer Five sent 10 stars.]",
                rows(chat).toString());
        playTo(p, 13000);
        // By 13 s the fifth row (index 4) is the broadcaster's line.
        View bj = chat.getAdapter().getView(4, null, chat);
        assertEquals("welcome everyone", text(bj, R.id.chat_text));
        assertEquals(0xffff4e00, ((TextView) bj.findViewById(R.id.chat_text)).getCurrentTextColor()); // the broadcaster's colour

        // the next file has its own chat
        p.findViewById(R.id.player_control_next_btn).performClick();
        // Moving to the next file clears the list back to the start notice plus that file's own
        // line.
        playUntil("the second file's chat", () -> rows(chat).contains("Sora : part two!"));
        assertEquals("[Chat replay started., Sora : part two!]", rows(chat).toString());
        assertEquals("/vod/501/2.mp4", p.playerView.getUrl().replace(server.baseUrl(), ""));
    }

    @Test
    public void lineOfABucketTheTimerPassedShowsAtOnce() throws Exception {
        VodArchivePlayer p = openPlayer(videoIntent("501", "mina01"));
        ListView chat = p.findViewById(R.id.archive_chat_list);
        waitFor("the chat file", () -> chat.getVisibility() == View.VISIBLE);
        playUntil("1.1 s played", () -> p.playerView.getCurrentPosition() >= 1100);
        // the main thread held up for half a second: the next tick lands past hello's bucket (1.4-1.6 s)
        ShadowSystemClock.advanceBy(Duration.ofMillis(550));
        ShadowLooper.idleMainLooper();
        assertEquals("[Chat replay started., Viewer Five : hello!]", rows(chat).toString());
        // The bound shows hello was caught up from the skipped bucket, not reached through a long
        // stretch of playback.
        assertTrue(p.playerView.getCurrentPosition() < 3200);
    }

    @Test
    public void lineOfTheFirst200MsShowsAtTheStart() throws Exception {
        VodArchivePlayer p = openPlayer(videoIntent("502", "jun777"));
        ListView chat = p.findViewById(R.id.archive_chat_list);
        waitFor("the chat file", () -> chat.getVisibility() == View.VISIBLE);
        playTo(p, 1000);
        // A line timed within the first 200 ms of 502 is already shown by 1 s.
        assertEquals("[Chat replay started., JunRacer : ready]", rows(chat).toString());
    }

    @Test
    public void videoWithoutChatSaysSo() throws Exception {
        VodArchivePlayer p = openPlayer(videoIntent("503", "sora22"));
        p.findViewById(R.id.archive_chat_layout_btn).performClick();
        // 503 has no chat, so the empty layout with its message replaces the list.
        playUntil("the chat file", () -> p.chatEmptyLayout.getVisibility() == View.VISIBLE);
        assertEquals("This video has no chat.", p.chatEmptyText.getText().toString());
        assertEquals(View.GONE, p.findViewById(R.id.archive_chat_list).getVisibility());
    }
}
