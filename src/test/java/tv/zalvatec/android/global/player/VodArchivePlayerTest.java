/*
 * Drives VodArchivePlayer under Robolectric: a video opened from the list's video tab plays its
 * two files in turn. Along the way pause, seek, previous and next, control hiding, aspect ratio,
 * rotation lock and volume are exercised, then follow, share and report behind sign-in, the
 * refused follow on one's own video, and the notices for a hidden or missing video. Playback time
 * is advanced with play and playUntil. plays ties the view's address to the data source of the
 * MediaPlayer it holds.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.lists.BroadListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The archive player: a video opened from the main list, its files played, its controls and actions. */
@RunWith(RobolectricTestRunner.class)
public class VodArchivePlayerTest extends VodTestSupport {

    /** Whether the view's own player plays the file: the view takes the address before it swaps players. */
    private static boolean plays(VodArchivePlayer p, String file) {
        // A null player means nothing is loaded yet, so the check fails instead of throwing.
        MediaPlayer player = p.playerView.player;
        return player != null && p.playerView.isPlaying() && p.playerView.getUrl().endsWith(file)
                && shadowOf(player).getDataSource().equals(DataSource.toDataSource(p.playerView.getUrl()));
    }

    private static int drawable(ImageButton button) {
        // The resource id the button's current drawable was made from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /**
     * DOWN and then UP 50 ms later at the same point, sharing one down time, so the view sees a
     * short tap.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void videoRowOpensThePlayerWhichPlaysItsFilesInTurn() throws Exception {
        BroadListActivity list = open(BroadListActivity.class, new Intent(RuntimeEnvironment.getApplication(), BroadListActivity.class));
        ListView lives = list.findViewById(R.id.small_list), videos = list.findViewById(R.id.video_list);
        // The live rows load first; only then is the video tab opened and its rows awaited.
        waitFor("the live rows", () -> lives.getCount() > 0);
        list.findViewById(R.id.button_video).performClick();
        waitFor("the video rows", () -> videos.getCount() > 2);
        shadowOf(videos).performItemClick(2); // "Best of evening talk" (501), below the banner row
        VodArchivePlayer p = openPlayer(shadowOf(list).getNextStartedActivity());
        assertEquals("Best of evening talk", text(p, R.id.player_title));
        assertEquals("Mina", text(p, R.id.archive_info_nickname_txt));
        assertEquals("801 views", text(p, R.id.archive_info_viewer_cnt_txt));
        // The position label and the part count come from the video's two-file playlist.
        assertEquals("1/2", p.playlistPositionText.getText().toString());
        assertEquals("This video has 2 parts.", p.playlistInfoText.getText().toString());

        // the first file plays; pause holds the position, and the time labels and the seek bar show it
        playUntil("two seconds played", () -> p.playerView.getCurrentPosition() >= 2000);
        p.findViewById(R.id.player_control_btn).performClick();
        int paused = p.playerView.getCurrentPosition();
        // 1.5 s more of playback time passes, and the paused position must not move.
        play(1500);
        assertEquals(paused, p.playerView.getCurrentPosition());
        // The elapsed label is minutes and seconds, e.g. paused 2340 ms gives "00:02".
        assertEquals(String.format("00:%02d", paused / 1000), p.playingTimeText.getText().toString());
        assertEquals("01:35", p.remainTimeText.getText().toString());
        // Progress is per mille of 95000 ms with integer division, e.g. 2340 ms gives 1000 * 2340
        // / 95000 = 24.
        assertEquals(1000 * paused / 95000, p.seekBar.getProgress());
        p.findViewById(R.id.player_control_btn).performClick();
        playUntil("playing again", () -> p.playerView.getCurrentPosition() > paused);

        // a seek to the middle, then to the end: the second file follows the first
        drag(p.seekBar, 0.5);
        // The target time is worked back from the progress, e.g. progress 500 gives 95000 * 500 /
        // 1000 - 1 = 47499 ms, and it must be reached within 600 ms.
        long target = 95000L * p.seekBar.getProgress() / 1000 - 1;
        assertEquals(500, p.seekBar.getProgress(), 10);
        playUntil("the seek", () -> Math.abs(p.playerView.getCurrentPosition() - target) < 600);
        // Dragging to 0.999 lets the first file run out, and the second file starts on its own.
        drag(p.seekBar, 0.999);
        playUntil("the second file", () -> plays(p, "/vod/501/2.mp4"));
        assertEquals("2/2", p.playlistPositionText.getText().toString());
        assertEquals("Part 2", p.playlistInfoText.getText().toString());
        play(1200);
        assertEquals("01:00", p.remainTimeText.getText().toString());

        // previous and next file
        p.findViewById(R.id.player_control_prev_btn).performClick();
        playUntil("the first file again", () -> plays(p, "/vod/501/1.mp4"));
        assertEquals("1/2", p.playlistPositionText.getText().toString());
        // past 2 s, where only the second file has a chat line: the first file's own chat replays
        play(2500);
        // Next moves forward from file 1 to file 2.
        p.findViewById(R.id.player_control_next_btn).performClick();
        playUntil("the second file again", () -> plays(p, "/vod/501/2.mp4"));

        // a tap on the picture hides the controls, another brings them back
        play(300);
        // One tap, then 1 s, hides the controls; a second tap shows them again.
        tap(p.playerViewLayout);
        play(1000);
        assertEquals(View.GONE, p.controllerContainer.getVisibility());
        tap(p.playerViewLayout);
        play(100);
        assertEquals(View.VISIBLE, p.controllerContainer.getVisibility());

        // ratio 16:9 / 4:3, rotation lock, volume
        ImageButton resize = p.findViewById(R.id.resize_button);
        // Each click switches the ratio: first the active 16:9 icon, then the inactive 4:3 one.
        resize.performClick();
        assertEquals(R.drawable.bt_screen_169_active, drawable(resize));
        resize.performClick();
        assertEquals(R.drawable.bt_screen_43_inactive, drawable(resize));
        ImageButton rotate = p.findViewById(R.id.rotate_button);
        rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        assertEquals(R.drawable.bt_rotatelock_active, drawable(rotate));
        rotate.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, p.getRequestedOrientation());
        AudioManager audio = p.getSystemService(AudioManager.class);
        // The volume button opens the volume layout; the bar drives the music stream volume
        // directly.
        p.findViewById(R.id.vod_player_volume_btn).performClick();
        assertEquals(View.VISIBLE, p.volumeLayout.getVisibility());
        play(100);
        SeekBar volume = p.findViewById(R.id.vod_player_volume_seek_bar);
        drag(volume, 0.4);
        assertEquals(volume.getProgress(), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(volume.getProgress() > 0);
        // The speaker image sets the stream to 0.
        p.findViewById(R.id.vod_player_volume_img).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After 3.5 s without use the volume layout hides itself.
        play(3500);
        assertEquals(View.GONE, p.volumeLayout.getVisibility());
    }

    @Test
    public void followShareAndReportAskForSignInFirst() throws Exception {
        // No one is signed in, so follow opens the sign-in dialog first.
        VodArchivePlayer p = openPlayer(videoIntent("501", "mina01"));
        p.findViewById(R.id.follow_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignInDialog);
        signIn("jun777", "jun-pass2");
        ImageButton follow = p.findViewById(R.id.follow_button);
        // The fetched state is awaited so the click toggles from a known starting point.
        waitFor("the follow state", () -> p.followStateFetched);
        follow.performClick();
        waitFor("the follow", () -> p.following);
        assertEquals("You now follow this broadcaster.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.bt_following_active, drawable(follow));
        // The server confirms following, and then not following after the second click.
        assertEquals(1, ApiManager.checkFollowState(p, "mina01").following);
        follow.performClick();
        waitFor("the unfollow", () -> !p.following);
        assertEquals(0, ApiManager.checkFollowState(p, "mina01").following);

        // share: the chooser gets the video's link (an app that shares text is installed)
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "com.example.sharer.Share";
        shadowOf(p.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        p.findViewById(R.id.share_button).performClick();
        // The share starts a chooser whose EXTRA_INTENT holds the video link and title.
        Intent chooser = shadowOf(p).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://stream.example/mina01/v/501", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Best of evening talk", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // report: the report page opens over the player, back closes it (on a device the system
        // WebView readies the cookie sync manager when a WebView is made)
        CookieSyncManager.createInstance(p);
        p.findViewById(R.id.report_button).performClick();
        WebView report = p.findViewById(R.id.report_webview);
        assertEquals(View.VISIBLE, report.getVisibility());
        // Back closes the report page, which is reloaded to about:blank, and leaves the player
        // open.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        assertEquals("about:blank", shadowOf(report).getLastLoadedUrl());
    }

    @Test
    public void ownVideoIsNotFollowed() throws Exception {
        // Signed in as the video's own broadcaster, so the follow is refused and the server state
        // stays at 0.
        ApiManager.loginWithId(RuntimeEnvironment.getApplication(), "mina01", "mina-pass1");
        VodArchivePlayer p = openPlayer(videoIntent("501", "mina01"));
        p.findViewById(R.id.follow_button).performClick();
        assertEquals("This is your own broadcast.", shadowOf(p.alertDialog).getMessage().toString());
        assertEquals(0, ApiManager.checkFollowState(p, "mina01").following);
    }

    @Test
    public void hiddenOrMissingVideoShowsItsNotice() throws Exception {
        VodArchivePlayer hidden = openPlayer(videoIntent("505", "jun777"));
        // Video 505 shows the removed notice in place of the player layout.
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.archive_vod_expire_delete_layout).getVisibility());
        assertEquals("This video was removed by an administrator.", text(hidden, R.id.archive_vod_expire_delete_txt));
        assertEquals(View.GONE, hidden.playerViewLayout.getVisibility());

        // open rather than openPlayer, since a video that does not exist never plays.
        VodArchivePlayer missing = open(VodArchivePlayer.class, videoIntent("599", "jun777"));
        waitFor("the alert", () -> missing.alertDialog != null);
        assertTrue(shadowOf(missing.alertDialog).getMessage().toString().startsWith("This video does not exist."));
        // Confirming the alert closes the player.
        missing.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the player to close", missing::isFinishing);
    }
}
