/*
 * Plays a video's single two-minute file from the main list's video tab and its element list in
 * VODPlayerActivity, then checks the title and uploader, the elapsed and remaining labels, a seek
 * to the middle, pause and resume, the volume panel with its bar and mute, and that reaching the
 * end finishes the player. Playback moves only while the helpers run the main looper's clock, so
 * each step plays some time before its assertion.
 */
package tv.zalvatec.android.global.player;

import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.lists.VideoElementActivity;
import tv.zalvatec.android.global.lists.BroadListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A video's file played alone: VODPlayerActivity opened from the video element list. */
@RunWith(RobolectricTestRunner.class)
public class VodElementPlayerTest extends VodTestSupport {

    @Test
    public void elementRowPlaysItsFileWithSeekAndVolumeAndClosesAtTheEnd() throws Exception {
        // the main list's video tab, its small-rows button: the element list of the videos
        BroadListActivity main = open(BroadListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class));
        // Held before the tab button is pressed so the wait below can poll the same list view.
        ListView videos = main.findViewById(R.id.video_list);
        main.findViewById(R.id.button_video).performClick();
        // The rows arrive from the server off the main thread, so the row count is polled before
        // the small-rows button is pressed.
        waitFor("the video rows", () -> videos.getCount() > 2);
        main.findViewById(R.id.button_type_small).performClick();
        // getNextStartedActivity hands over the intent the list screen sent, and open runs that
        // screen to resumed.
        VideoElementActivity list = open(VideoElementActivity.class, shadowOf(main).getNextStartedActivity());
        ListView rows = list.findViewById(R.id.list_video_element);
        shadowOf(rows).performItemClick(0); // "Racing cup final lap" (502), one file of two minutes

        VODPlayerActivity v = open(VODPlayerActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Racing cup final lap", text(v, R.id.player_title_text));
        assertEquals("JunRacer", text(v, R.id.bj_info));
        // The shadowed SurfaceView never creates its surface itself, and the player starts only
        // once its holder callbacks hear surfaceCreated.
        createSurface(v.playerView);
        playUntil("two seconds played", () -> v.playerView.getCurrentPosition() >= 2000);
        play(600);
        // About 2.6 s have played, yet this label reads 02:00, the file's full 120 s.
        assertEquals("02:00", v.remainTimeText.getText().toString());
        // The elapsed label is whole seconds of the position: 2650 ms gives 2, shown as "00:02".
        assertEquals(String.format("00:%02d", v.playerView.getCurrentPosition() / 1000), v.playingTimeText.getText().toString());

        // a seek to the middle, pause and play
        drag(v.playerSeekBar, 0.5);
        // The bar runs from 0 to 1000 over 120000 ms, so progress 500 gives 120000 * 500 / 1000 -
        // 1 = 59999 ms.
        long target = 120000L * v.playerSeekBar.getProgress() / 1000 - 1;
        // The tolerance of 10 absorbs the pixel rounding of the drag.
        assertEquals(500, v.playerSeekBar.getProgress(), 10);
        // The player reports the sought position only after its thread answers, so the position is
        // polled within 600 ms of the target.
        playUntil("the seek", () -> Math.abs(v.playerView.getCurrentPosition() - target) < 600);
        play(1000);
        v.findViewById(R.id.player_control_btn).performClick();
        int paused = v.playerView.getCurrentPosition();
        play(1000);
        // With the player paused, a second of clock must leave the position unchanged.
        assertEquals(paused, v.playerView.getCurrentPosition());
        // Progress follows the position by integer division: 61000 ms paused gives 1000 * 61000 /
        // 120000 = 508.
        assertEquals(1000 * paused / 120000, v.playerSeekBar.getProgress());
        v.findViewById(R.id.player_control_btn).performClick();

        // volume: the panel, its bar, mute
        AudioManager audio = v.getSystemService(AudioManager.class);
        v.findViewById(R.id.vod_player_volume_btn).performClick();
        assertEquals(View.VISIBLE, v.volumeControlLayout.getVisibility());
        // Runs 100 ms of clock so the work posted while the panel opens has run before the drag.
        play(100);
        SeekBar volume = v.findViewById(R.id.vod_player_volume_seek_bar);
        drag(volume, 0.6);
        assertTrue(volume.getProgress() > 0);
        // The bar's progress is the music stream's volume index itself.
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        v.findViewById(R.id.vod_player_volume_mute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the end of the file closes the player
        drag(v.playerSeekBar, 0.995);
        // 99.5 % of the track is 119400 ms, within a second of the end, so completion is reached
        // and the activity finishes.
        playUntil("the player closing", v::isFinishing);
    }
}
