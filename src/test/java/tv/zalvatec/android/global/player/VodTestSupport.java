package tv.zalvatec.android.global.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the video players: the server replacement's video files registered with
 * Robolectric's MediaPlayer (each file's address and length, as the seed gives them), the surface
 * that the window system creates for a SurfaceView, the clock run while a video plays, and the
 * screens opened here closed after each test.
 */
public abstract class VodTestSupport extends AppTestSupport {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void registerVideos() throws Exception {
        registerVideos(server.baseUrl());
    }

    /** Registers each seeded video file, <server>/vod/<vno>/<fno>.mp4, with its length (the start may call it too). */
    public static void registerVideos(String baseUrl) throws Exception {
        JSONArray videos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONArray files = videos.getJSONObject(i).getJSONArray("files");
            for (int f = 0; f < files.length(); f++) {
                String url = baseUrl + "/vod/" + videos.getJSONObject(i).getInt("vno") + "/" + (f + 1) + ".mp4";
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                        new ShadowMediaPlayer.MediaInfo(files.getJSONObject(f).getInt("duration") * 1000, 0));
            }
        }
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Starts an activity from the intent the app sent, runs it to resumed and closes it after the test. */
    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The intent a video row sends (BaseActivity2.startVodPlayer). */
    static Intent videoIntent(String videoNo, String bjId) {
        return new Intent(RuntimeEnvironment.getApplication(), VodArchivePlayer.class)
                .putExtra("EXTRA_BJ_ID", bjId).putExtra("EXTRA_VIDEO_NUMBER", videoNo);
    }

    /** Opens the archive player, waits for the video's info and lets the window create its surface. */
    VodArchivePlayer openPlayer(Intent intent) {
        VodArchivePlayer player = open(VodArchivePlayer.class, intent);
        waitFor("the video's info", () -> player.playerView != null);
        createSurface(player.playerView);
        return player;
    }

    static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** Runs the clock in 100-ms steps until the condition holds, failing after 20 s of real time. */
    static void playUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            play(100);
        }
    }

    /** Runs the clock for ms, letting the players' threads answer. */
    static void play(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    /** A finger put down on the seek bar at fraction of its track and lifted there. */
    static void drag(SeekBar bar, double fraction) {
        float x = bar.getPaddingLeft() + (float) (fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    /** Signs in through the sign-in dialog the app shows. */
    static void signIn(String id, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_edittext)).setText(id);
        ((EditText) dialog.findViewById(R.id.password_edittext)).setText(password);
        dialog.findViewById(R.id.signin_button).performClick();
        waitFor("the sign-in", () -> !dialog.isShowing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
