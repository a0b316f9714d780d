/*
 * Drives the broadcasting studio through Robolectric tests. Each test signs in, through ApiManager
 * or the sign-in dialog, then opens the studio with a built activity controller. It clicks the
 * studio's views and checks their text, drawables, chat lines, dialogs and stored preferences. The
 * helpers share the application context and the studio controller field; open sets that field, and
 * later steps use it to pause, resume or destroy the same activity. Steps that wait for answers
 * from other threads use either settle, a fixed run of looper idles, or waitFor with a named
 * condition. The viewer-side test runs the list and player screens against a studio that is on
 * air.
 */
package tv.zalvatec.android.global.studio;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.chat.ChatItem;
import tv.zalvatec.android.global.custom.EmailVerificationDialog;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.featured.FeaturedActivity;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.setting.SettingStudioActivity;
import tv.zalvatec.android.global.setting.SettingVideoQualityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The broadcasting studio (StudioActivity), opened as the main screen's studio button opens it. */
@RunWith(RobolectricTestRunner.class)
public class StudioJobTest extends AppTestSupport {

    /**
     * Context for every intent and preference read, so the studio and the helpers see the same
     * stored values.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controller from the latest open; opening again replaces it, so later pause, resume
     * or destroy calls act on the newest studio only.
     */
    private ActivityController<StudioActivity> studio;

    /** Runs the studio from the intent, as Android would, until its settings load has answered. */
    private StudioActivity open(Intent intent) throws Exception {
        // setup carries the activity through create, start and resume before settle lets its
        // posted work run.
        studio = Robolectric.buildActivity(StudioActivity.class, intent).setup();
        settle();
        return studio.get();
    }

    /** The intent BaseActivity's studio button sends. */
    private StudioActivity open() throws Exception {
        return open(new Intent(app, StudioActivity.class));
    }

    /**
     * Runs ten rounds of main-looper idling with a 30 ms sleep each, about 300 ms in all, so
     * results posted from other threads run in a later round. It checks no condition, so slower
     * work is simply not waited for.
     */
    private void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    /**
     * The preference key is itself a string resource, so the resource id is resolved to its text
     * before the lookup.
     */
    private String pref(int key) {
        return PreferenceUtil.getString(app, app.getString(key));
    }

    /**
     * Throws if the id is missing from the layout or the view is not a TextView.
     */
    private static String text(StudioActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the shadowed drawable was built from, so tests compare it with
     * R.drawable constants rather than with drawable objects.
     */
    private static int image(StudioActivity s, int id) {
        return shadowOf(((ImageView) s.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The lines the studio's chat list shows. */
    private static List<String> chat(StudioActivity s) {
        // Casts every adapter item to ChatItem and keeps its text in adapter order; the list is
        // empty when the adapter count is zero.
        ListAdapter adapter = s.chatListView.getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            lines.add(((ChatItem) adapter.getItem(i)).text);
        }
        return lines;
    }

    private static Dialog shownDialog() {
        // The latest dialog may already be dismissed; returning null then makes instanceof checks
        // on the result false instead of matching a closed dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String message(Dialog dialog) {
        // Reads the platform message view that AlertDialog fills; custom dialogs without that view
        // would throw here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private StudioActivity onAir(String id, String password) throws Exception {
        // A result of 1 is checked as a successful sign-in, as in every test below.
        assertEquals(1, ApiManager.loginWithId(app, id, password));
        StudioActivity s = open();
        s.findViewById(R.id.start_button).performClick();
        // Waits for both casting and the sign-in success line, so the returned studio is live and
        // has joined its chat room.
        waitFor("on air in the chat room", () -> s.isCasting() && chat(s).contains(app.getString(R.string.chat_login_success)));
        return s;
    }

    @Test
    public void studioButtonOpensThePreviewWithItsGuideOnceAndTheQualityFromSettings() throws Exception {
        // Replays the intent the main screen's toolbar button started, so the studio gets exactly
        // that intent.
        FeaturedActivity main = launch(FeaturedActivity.class, new Intent(app, FeaturedActivity.class));
        main.findViewById(R.id.base_toolbar_rightbutton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        StudioActivity s = open(intent);

        ViewGroup preview = s.findViewById(R.id.preview_layout);
        // The preview's first child must be a SurfaceView before any other check.
        assertTrue(preview.getChildAt(0) instanceof SurfaceView);
        assertTrue(s.findViewById(R.id.guide_studio_layout).isShown());
        s.findViewById(R.id.guide_close_button).performClick();
        assertFalse(s.findViewById(R.id.guide_studio_layout).isShown());
        assertEquals("Middle", text(s, R.id.video_quality));

        // "High" chosen in the studio settings' quality screen applies when the studio is back
        SettingVideoQualityActivity quality = launch(SettingVideoQualityActivity.class,
                new Intent(app, SettingVideoQualityActivity.class));
        // Position 2 of the quality list is the one the studio later shows as High; choosing it
        // finishes the quality screen.
        quality.getListView().performItemClick(null, 2, 0);
        assertTrue(quality.isFinishing());
        // The new quality only shows after the studio passes through pause and resume again.
        studio.pause().resume();
        assertEquals("High", text(s, R.id.video_quality));

        // A second studio from the same intent keeps the guide hidden, because closing it once is
        // remembered.
        StudioActivity again = open(intent);
        assertFalse(again.findViewById(R.id.guide_studio_layout).isShown());
        assertEquals("High", text(again, R.id.video_quality));
    }

    @Test
    public void goOnAirSignsInFirstShowsTheOnAirDisplayAndTheStopButtonEndsIt() throws Exception {
        StudioActivity s = open();
        // Signed out, the broadcast settings can't load: the studio says so.
        Dialog refused = shownDialog();
        assertTrue(message(refused).startsWith("Please sign in."));
        ((AlertDialog) refused).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // While signed out, pressing start brings up the sign-in dialog; settle lets it appear.
        s.findViewById(R.id.start_button).performClick();
        settle();
        Dialog signIn = shownDialog();
        assertTrue(signIn instanceof SignInDialog);
        ((EditText) signIn.findViewById(R.id.email_edittext)).setText("mina01");
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText("mina-pass1");
        signIn.findViewById(R.id.signin_button).performClick();
        waitFor("on air in the chat room", () -> s.isCasting() && chat(s).contains("You joined the chat."));

        assertEquals("Mina's broadcast", pref(R.string.pref_key_broadcast_title));
        assertTrue(s.findViewById(R.id.guide_studio_layout).isShown());
        assertTrue(s.findViewById(R.id.cast_info).isShown());
        assertEquals(R.drawable.icon_quality_high, image(s, R.id.network_quality));
        assertEquals("0", text(s, R.id.viewer));
        // 30 s on air: the time shows, and the joined broadcast gets no failure alert
        s.startTime = System.currentTimeMillis() - 30000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:30", text(s, R.id.cast_time));
        assertFalse(shownDialog() instanceof AlertDialog);

        s.findViewById(R.id.guide_close_button).performClick();
        s.findViewById(R.id.start_button).performClick();
        settle();
        // Pressing start while casting asks to end; the positive button finishes the studio and
        // stops casting and vtController.
        AlertDialog stop = (AlertDialog) shownDialog();
        assertEquals("End the broadcast?", message(stop));
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(s.isFinishing());
        assertFalse(s.isCasting());
        assertFalse(s.vtController.IsRun());
    }

    @Test
    public void storedTitleGoesOnAirAndBackEndsTheBroadcast() throws Exception {
        assertEquals(1, ApiManager.loginWithId(app, "jun777", "jun-pass2"));
        assertEquals(1, ApiManager.setBroadcastTitle(app, "Night race"));
        // With the stored title emptied, the 193 check proves the title came from the server.
        PreferenceUtil.putString(app, app.getString(R.string.pref_key_broadcast_title), "");
        StudioActivity s = onAir("jun777", "jun-pass2");
        assertEquals("Night race", pref(R.string.pref_key_broadcast_title));

        // A back press is sent as a down then up pair.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(s.isFinishing());
        // Runs the rest of the lifecycle so the teardown steps have run before casting and
        // vtController are checked.
        studio.pause().stop().destroy();
        assertFalse(s.isCasting());
        assertFalse(s.vtController.IsRun());
    }

    @Test
    public void aBroadcastOnAirIsWatchedFromTheListWithItsChatAndCountUntilTheStudioStops() throws Exception {
        StudioActivity s = onAir("jun777", "jun-pass2");
        // the broadcast's info went to the chat server, not into the chat
        assertEquals(s.castInfo.streamKey, NdkChatNet.roomBroadInfo().split("\\*")[0]);
        assertEquals(List.of("You joined the chat."), chat(s));

        // Signs in as a different account in the same process to act as the viewer.
        assertEquals(1, ApiManager.loginWithId(app, "viewer5", "viewer-pass5"));
        BroadListActivity list = launch(BroadListActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.small_list);
        waitFor("live rows", () -> rows.getAdapter().getCount() > 2);
        // Clicks each row whose title matches, skipping null items; the next started activity is
        // then read from the list screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            StreamInfo item = (StreamInfo) rows.getAdapter().getItem(i);
            if (item != null && "JunRacer's broadcast".equals(item.title)) {
                shadowOf(rows).performItemClick(i);
            }
        }
        Intent watch = shadowOf(list).getNextStartedActivity();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, watch).setup().get();
        // Waits until the player streams and the studio's viewer count reads 1.
        waitFor("one viewer", () -> player.isStreamActive() && "1".equals(text(s, R.id.viewer)));
        waitFor("the viewer in the chat", () -> player.chatAdapter.getCount() > 0);

        EditText input = player.findViewById(R.id.chat_edit);
        input.setText("hi studio");
        // 4 is EditorInfo.IME_ACTION_SEND, so the typed line is sent as the keyboard's send action
        // would send it.
        input.onEditorAction(4);
        // Injects a line as if it had come from the chat server.
        NdkChatNet.roomMessage("mina01", "Mina", "hello both");
        // Passes only when the viewer's line reached the studio and the injected line is the
        // player's last chat item.
        waitFor("the lines both ways", () -> chat(s).containsAll(List.of("hi studio", "hello both"))
                && "hello both".equals(((ChatItem) player.chatAdapter.getItem(player.chatAdapter.getCount() - 1)).text));

        s.findViewById(R.id.start_button).performClick();
        settle();
        ((AlertDialog) shownDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the studio stops, the player's end dialog becomes the latest shown dialog.
        waitFor("the end dialog", () -> shownDialog() instanceof AlertDialog
                && "The broadcaster ended the broadcast.".equals(message(shownDialog())));
        assertTrue(player.isFinishing());
        // the server has it off its lists already
        assertFalse(server.endLive(Integer.parseInt(watch.getStringExtra("key_broad_no"))));
    }

    @Test
    public void unverifiedEmailAsksForTheCheckAndResendsIt() throws Exception {
        assertEquals(1, ApiManager.loginWithId(app, "viewer5", "viewer-pass5"));
        StudioActivity s = open();
        s.findViewById(R.id.start_button).performClick();
        // This account is not yet verified, so start shows the e-mail dialog instead of going on
        // air.
        waitFor("the e-mail check", () -> shownDialog() instanceof EmailVerificationDialog);
        Dialog check = shownDialog();
        assertEquals("Please confirm your e-mail address viewer@example.com before you broadcast.",
                ((TextView) check.findViewById(R.id.summary_email_verification)).getText().toString());

        // Resending closes the dialog; the server then holds exactly one mail, whose first line is
        // the address.
        check.findViewById(R.id.resend_email_button).performClick();
        waitFor("the mail", () -> !check.isShowing());
        assertEquals(1, server.mails().size());
        assertTrue(server.mails().get(0).startsWith("viewer@example.com\n"));
        assertFalse(s.isCasting());
        // an account with no category of its own broadcasts in "More"
        waitFor("the default category", () -> "00040000".equals(pref(R.string.pref_key_category)));
    }

    @Test
    public void titleShareChatMuteCameraAndSettingsWork() throws Exception {
        assertEquals(1, ApiManager.loginWithId(app, "mina01", "mina-pass1"));
        StudioActivity s = open();
        s.findViewById(R.id.guide_close_button).performClick();
        // an emptied title sends the hint
        s.findViewById(R.id.title_button).performClick();
        EditText title = s.findViewById(R.id.title_text);
        assertTrue(title.isShown());
        title.setText("");
        s.findViewById(R.id.ok_button).performClick();
        waitFor("the title saved", () -> "The title was saved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Mina's broadcast", pref(R.string.pref_key_broadcast_title));
        assertFalse(title.isShown());

        s.findViewById(R.id.setting_button).performClick();
        // Only the started class is checked; the settings screen itself is not run.
        assertEquals(SettingStudioActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        s.findViewById(R.id.start_button).performClick();
        waitFor("on air", () -> s.isCasting() && chat(s).contains("You joined the chat."));
        s.findViewById(R.id.guide_close_button).performClick();

        // Registers one resolvable text/plain send target so sharing has an app to offer; the
        // started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        s.findViewById(R.id.share_button).performClick();
        Intent shared = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Mina's broadcast", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://stream.example/mina01", shared.getStringExtra(Intent.EXTRA_TEXT));

        NdkChatNet.roomMessage("jun777", "JunRacer", "hello studio");
        // Each event lambda is called with the studio's chat listener, one for stars sent and one
        // for a star gift.
        NdkChatNet.roomEvent(listener -> listener.onStarSent("jun777", "JunRacer", "5"));
        NdkChatNet.roomEvent(listener -> listener.onStarGift("sora22", "Sora", "1"));
        settle();
        // The chat list is printed as the failure message, so a missing line shows what arrived
        // instead.
        assertTrue(chat(s).toString(), chat(s).containsAll(List.of("hello studio", "JunRacer sent 5 stars.",
                app.getString(R.string.chat_sent_star_global_new_one, "Sora", "1"))));
        // A long press on the preview empties the chat list.
        s.previewView.performLongClick();
        assertEquals(0, s.chatListView.getAdapter().getCount());

        // The more menu must be open for the mute and camera buttons; switching the camera sets
        // cameraId 1 and closes the menu.
        s.findViewById(R.id.more_button).performClick();
        s.findViewById(R.id.mute_button).performClick();
        assertEquals(R.drawable.icon_mike_off, image(s, R.id.mute_button));
        assertTrue(s.streamer.muted);
        s.findViewById(R.id.camera_switch_button).performClick();
        assertEquals(1, s.streamer.cameraId);
        assertFalse(s.findViewById(R.id.more_menu).isShown());
    }
}
