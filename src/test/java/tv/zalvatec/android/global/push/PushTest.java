/*
 * Sends push messages to GCMIntentService after starting the app through AppStart, each as a
 * RECEIVE intent whose "message" extra holds the JSON the push client delivers, and checks what
 * reaches the user: a custom toast, a notification whose content intent opens the live player, the
 * filtering by the start dialog's answer, sign-in state and repeats, and, with the screen off, a
 * popup that opens the video. The tests read the screen in front from AppStart's front.
 */
package tv.zalvatec.android.global.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.GCMIntentService;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.AppStart.*;

/** Push messages delivered to the app's push service, after the start. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The push service gets a message, as the push client delivers it. */
    private void deliver(String action, int broadNo, long time, String text) throws Exception {
        // The JSON is built by concatenation and text is inserted unescaped, so text must hold no
        // quote or backslash.
        app.startService(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
                .putExtra("message", "{\"action\":\"" + action + "\",\"user_id\":\"mina01\",\"user_nick\":\"Mina\",\"broad_no\":"
                        + broadNo + ",\"time\":" + time + ",\"msg\":\"" + text + "\"}"));
        host();
    }

    private List<Notification> notifications() {
        // Read from the shadowed NotificationManager, which records every notification posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aFeaturedPushShowsAToastAndANotificationThatOpensTheBroadcast() throws Exception {
        // Answering the start dialog positively leaves featured pushes on, unlike BUTTON_NEGATIVE
        // in the next test.
        startApp(DialogInterface.BUTTON_POSITIVE);
        deliver("featured", 1201, 100, "Mina is live");
        // The service answers off the main thread, so both results are polled together.
        until("the toast and the notification", () -> ShadowToast.getLatestToast() != null && notifications().size() == 1);
        TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_title);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_msg);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());
        assertEquals("Mina is live", text.getText().toString());
        assertEquals("Mina is live", notifications().get(0).tickerText.toString());

        // Sending the content intent as the system would must bring the live player to the front
        // with the broadcast and uploader in its extras.
        notifications().get(0).contentIntent.send();
        until("the player", () -> front instanceof PlayerActivity);
        assertEquals("1201", front.getIntent().getStringExtra("key_broad_no"));
        assertEquals("mina01", front.getIntent().getStringExtra("EXTRA_BJ_ID"));
    }

    @Test
    public void theNotificationSettingsAndTheRepeatCheckFilterPushes() throws Exception {
        startApp(DialogInterface.BUTTON_NEGATIVE); // featured pushes off
        deliver("featured", 1201, 100, "Mina is live");
        deliver("note", 501, 101, "A note"); // signed out: no note pushes
        deliver("follow", 1201, 102, "Mina is live");
        // Same action, broadcast and time as the push before, so it counts as a repeat.
        deliver("follow", 1201, 102, "Mina is live"); // the same one again
        deliver("follow", 1201, 103, "Last");
        until("the last push", () -> ShadowToast.shownToastCount() > 1);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_msg);
        assertEquals("Last", text.getText().toString());
        // Of the five pushes only the follow push at time 102 and the one at 103 pass: featured is
        // off, the note needs a signed-in user and the repeat is dropped, giving 2 toasts.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void withTheScreenOffANotePushShowsThePopupWhichOpensTheVideo() throws Exception {
        startApp(DialogInterface.BUTTON_POSITIVE);
        // A note push is shown only to a signed-in user with comment notifications on, so both are
        // set before delivery.
        ApiManager.loginWithId(app, "jun777", "jun-pass2");
        PreferenceUtil.putBoolean(app, app.getString(R.string.pref_key_comment_notification), true);
        // With the screen off, the popup activity replaces the toast.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        deliver("note", 501, 200, "A new note on your video");
        until("the popup", () -> front instanceof PushPopupActivity);
        assertEquals("A new note on your video", ((TextView) front.findViewById(R.id.push_content)).getText().toString());

        // Confirming the popup opens the archive player for the note's video.
        front.findViewById(R.id.btn_push_ok).performClick();
        until("the video", () -> front instanceof VodArchivePlayer);
        assertEquals("501", front.getIntent().getStringExtra("EXTRA_VIDEO_NUMBER"));
        assertEquals(3, front.getIntent().getIntExtra("EXTRA_VIDEO_TAB", 0));
    }
}
