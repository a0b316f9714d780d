/*
 * Drives the live PlayerActivity under Robolectric through whole scenarios: opening from a live
 * row or from a hand-built intent, a password prompt, chat join and sign-in, flood control,
 * quality and top-bar controls, follow, report and share, star gift pages with the gift banner,
 * and a broadcast that has ended. Every player is built through start, which records its
 * controller in opened so closePlayers can wind each one down afterwards. Broadcast state is
 * changed through server calls and chat traffic is pushed in through NdkChatNet's static calls.
 * The main looper is then idled so the posted UI work has run before anything is asserted. Alerts
 * are answered with clickOk, which matches the exact message text.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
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
import kr.co.nowcom.libs.zalvatec.connection.NdkJoin;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.chat.ChatItem;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.model.BroadInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live player's jobs, from the intent a live row sends, against the server replacement and the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest extends AppTestSupport {

    /**
     * The Robolectric application, used for preferences, system services and the ApiManager calls
     * made from the test thread.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Leaves the stand-ins' rooms and viewer lists as a closed player does. */
    @After
    public void closePlayers() {
        for (ActivityController<?> controller : opened) {
            // pause, stop and destroy in that order follow the lifecycle down from the resumed
            // state that setup() leaves; a player that is already finishing still gets this call.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void watchLiveBroadcastFromItsRowUntilItEnds() {
        // setup() runs create, start and resume, so the list begins loading its rows with an empty
        // intent.
        BroadListActivity list = Robolectric.buildActivity(BroadListActivity.class, new Intent()).setup().get();
        ListView rows = list.findViewById(R.id.small_list);
        // More than two rows must be loaded before the scan, or the matching row might not be in
        // the adapter yet.
        waitFor("live rows", () -> rows.getAdapter().getCount() > 2);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Every non-null item is cast to StreamInfo, so any other item type in this adapter
            // would throw here.
            if (item != null && "Evening talk".equals(((tv.zalvatec.android.global.model.StreamInfo) item).title)) {
                shadowOf(rows).performItemClick(i);
            }
        }
        // The intent that the row click started is replayed into a new PlayerActivity, and play
        // blocks until it is playing with a title.
        PlayerActivity player = play(shadowOf(list).getNextStartedActivity());

        assertEquals("Evening talk", text(player, R.id.player_title));
        assertEquals("Mina", text(player, R.id.bj_info));
        assertEquals("1 viewers", text(player, R.id.viewer_count));
        // Only the minutes are fixed, so the check holds whatever second the broadcast's start
        // time lands on.
        waitFor("elapsed time", () -> text(player, R.id.playtime).matches("35:\\d\\d"));
        // The Mid file here and the bt_mid icon on the next line must agree: both show the quality
        // the player chose.
        assertTrue(player.getStreamingInfo().playUrl.endsWith("/live/1201/Mid.m3u8"));
        assertEquals(R.drawable.bt_mid, image(player, R.id.quality_button));
        assertFalse(player.findViewById(R.id.background_logo).isShown());
        assertTrue(player.gateway.keepalive());
        // The first chat row is the join notice, stored with type 2.
        assertEquals("2:You joined the chat.", rows(player).get(0));

        // The broadcast is ended on the server, and then its chat is closed; confirming the
        // resulting alert finishes the activity.
        server.endLive(1201);
        NdkJoin.closeBroadcast(1201);
        clickOk("The broadcast was ended by an administrator.");
        assertTrue(player.isFinishing());
    }

    @Test
    public void passwordBroadcastRefusesWrongPasswordAndPlaysRightOne() {
        // untilPlaying is false because this broadcast does not play until a password is accepted,
        // so play's wait would never succeed.
        PlayerActivity player = open(1203, "sora22", 1, false);
        // passwordDialog is assigned later, once the broadcast's info arrives, hence the null
        // check before isShowing.
        waitFor("password prompt", () -> player.passwordDialog != null && player.passwordDialog.isShowing());
        player.passwordDialog.getEditText().setText("0000");
        player.passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A wrong password gives this alert; after it is confirmed the field is cleared and the
        // prompt stays open for another try.
        clickOk("The password is wrong.(2005-11)");
        assertEquals("", player.passwordDialog.getEditText().getText().toString());
        assertTrue(player.passwordDialog.isShowing());

        player.passwordDialog.getEditText().setText("1234");
        player.passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The right password dismisses the prompt, and the wait needs both an active stream and
        // playStarted.
        waitFor("play", () -> player.isStreamActive() && player.playStarted);
        assertFalse(player.passwordDialog.isShowing());
        assertEquals("Members only strategy", text(player, R.id.player_title));
    }

    @Test
    public void liveChatShowsTheRoomAndSendsASignedInUsersFilteredLine() throws Exception {
        ApiManager.updateChatBannedWords(app); // as the app's start does
        // No one is signed in here, so the player joins the chat as a guest.
        PlayerActivity player = open(1201, "mina01", 1);
        EditText input = player.findViewById(R.id.chat_edit);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on the guest's chat field is enough to request the sign-in dialog;
        // the idle lets the posted show run.
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog && signIn.isShowing());

        // The guest's BroadInfo is kept so the reload can be detected by reference inequality.
        BroadInfo guestInfo = player.broadInfo;
        ((EditText) signIn.findViewById(R.id.email_edittext)).setText("viewer5");
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText("viewer-pass5");
        signIn.findViewById(R.id.signin_button).performClick();
        // the chat joins again as the user once the broadcast's info is loaded again
        waitFor("reload", () -> player.broadInfo != guestInfo);
        Thread.sleep(200);
        // Rejoining is done when no message with what 32 is queued on the player's handler, the
        // chat net runs, and the player's userId has switched to the signed-in id.
        waitFor("chat as viewer5", () -> !player.handler.hasMessages(32) && player.chatNet.IsRun()
                && "viewer5".equals(player.userId));

        // Room traffic in order: a viewer's line, the broadcaster's line, a star event carrying
        // "3", and freeze switched on.
        NdkChatNet.roomMessage("jun777", "JunRacer", "hello all");
        NdkChatNet.roomMessage("mina01", "Mina", "welcome");
        NdkChatNet.roomEvent(l -> l.onStarSent("jun777", "JunRacer", "3"));
        NdkChatNet.roomEvent(l -> l.onIceMode(true));
        input.setText("spamwordy spamword");
        // The editor action sends the line. The expected last row, "spamwordy♡", is this input
        // after the banned-word filter, and the field is emptied afterwards.
        input.onEditorAction(4);
        shadowOf(Looper.getMainLooper()).idle();

        List<String> rows = rows(player);
        // Only the last five rows are compared, so earlier notices do not matter. Mina's line,
        // sent as mina01 who is this broadcast's bj, takes type 12, whereas JunRacer's takes 1.
        assertEquals(List.of("1:hello all", "12:welcome", "6:JunRacer sent 3 stars.", "11:The chat is frozen.",
                "15:spamwordy♡"), rows.subList(rows.size() - 5, rows.size()));
        // Index rows.size() - 5 is JunRacer's message row, which keeps the sender's nickname
        // alongside its text.
        assertEquals("JunRacer", ((ChatItem) player.chatAdapter.getItem(rows.size() - 5)).nickname);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void floodWarnsThenBlindsDumbBlocksAndAKickCloses() {
        // Signing in before opening makes the player chat as viewer5 from the start, so sends need
        // no sign-in dialog.
        ApiManager.loginWithId(app, "viewer5", "viewer-pass5");
        PlayerActivity player = open(1201, "mina01", 1);
        EditText input = player.findViewById(R.id.chat_edit);
        // a repeat is counted per text: the one before "again" leaves its count behind
        for (int i = 0; i < 2; i++) {
            input.setText("hello");
            input.onEditorAction(4);
        }
        // Trace: "hello" twice, then "again" for i = 0 to 4; the sends at i = 0 and 1 pass, and i
        // = 2, 3 and 4 each raise the repeat warning, which must be confirmed.
        for (int i = 0; i < 5; i++) {
            input.setText("again");
            input.onEditorAction(4);
            // Idling lets a warning alert show before clickOk looks for it.
            shadowOf(Looper.getMainLooper()).idle();
            if (i >= 2) {
                clickOk("Please don't send the same message again and again.");
            }
        }
        // This sixth "again" goes past the warnings and blinds the chat.
        input.setText("again");
        input.onEditorAction(4);
        clickOk("You repeated a message too often, so your chat is blinded for two minutes.");
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        assertTrue(player.findViewById(R.id.blind_layout).isShown());
        // Blinding also mutes the music stream, so the picture and the sound are both held back.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Rows 1 to 4 hold the two hellos and the first two agains; the warned sends do not appear
        // there.
        assertEquals(List.of("15:hello", "15:hello", "15:again", "15:again"), rows(player).subList(1, 5));
        // 121 s of looper time is one second past the two minutes in the alert, so the blind's
        // timer has fired, hiding the cover and unmuting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(player.findViewById(R.id.blind_layout).isShown());
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));

        // A dumb event aimed at this user's own id adds a type 4 notice row and raises a 30-second
        // alert.
        NdkChatNet.roomEvent(l -> l.onSetDumb("viewer5", "Viewer Five", 1, 1, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(player).contains("4:Viewer Five can't chat for a while."));
        clickOk("You can't chat for 30 seconds.");

        // A kick shows its alert, and confirming it finishes the player.
        NdkChatNet.kick();
        clickOk("You were removed from the chat, so the broadcast is closed.");
        assertTrue(player.isFinishing());
    }

    @Test
    public void qualityChangeAndTheTopBarsControls() {
        PlayerActivity player = open(1201, "mina01", 1);
        player.findViewById(R.id.quality_button).performClick();
        // The quality dialog's list has no id lookup here, so listIn searches the dialog window's
        // decor view for the first ListView.
        ListView qualities = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("High", qualities.getAdapter().getItem(0));
        shadowOf(qualities).performItemClick(0);
        // Picking a quality restarts the stream; the wait ends when it is active and the buffering
        // layout is hidden.
        waitFor("replay", () -> player.isStreamActive() && !player.bufferingLayout.isShown());
        assertTrue(player.getStreamingInfo().playUrl.endsWith("/live/1201/High.m3u8"));
        assertEquals(R.drawable.bt_high, image(player, R.id.quality_button));

        View topBar = player.findViewById(R.id.top_bar_layout);
        // 11 s of looper time without a touch hides the top bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(topBar.isShown());
        // A click on the player layout brings back the top bar with its dropdown menu open; the
        // menu button then toggles the menu.
        player.findViewById(R.id.libs_n2mplayer_layout).performClick();
        assertTrue(topBar.isShown());
        View menu = player.findViewById(R.id.player_dropdown_menu);
        assertTrue(menu.isShown());
        player.findViewById(R.id.menu_button).performClick();
        assertFalse(menu.isShown());
        player.findViewById(R.id.menu_button).performClick();
        assertTrue(menu.isShown());

        // The rotate button locks to portrait and shows the active lock icon; a second click
        // returns to UNSPECIFIED.
        player.findViewById(R.id.rotate_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertEquals(R.drawable.bt_rotatelock_active, image(player, R.id.rotate_button));
        player.findViewById(R.id.rotate_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());

        // the saved High not offered, nor any of the player's labels: the first offered one plays
        int other = server.startLive("jun777", "Track day", "00020002", 0);
        // The new broadcast offers only HD and SD, neither of which matches the High picked above.
        server.setQualities(other, "HD", "SD");
        // This second player is added to opened too, so both players are closed after the test.
        assertTrue(open(other, "jun777", 1).getStreamingInfo().playUrl.endsWith("/" + other + "/HD.m3u8"));
    }

    @Test
    public void followReportAndShareFromThePlayer() {
        ApiManager.loginWithId(app, "viewer5", "viewer-pass5");
        PlayerActivity player = open(1201, "mina01", 1);
        // viewer5 already follows mina01, so the wait needs the state loaded and the following
        // icon shown.
        waitFor("follow state", () -> player.followStateLoaded && image(player, R.id.follow_button) == R.drawable.bt_following_active);
        player.findViewById(R.id.follow_button).performClick();
        waitFor("unfollowed", () -> image(player, R.id.follow_button) == R.drawable.bt_follow);
        assertEquals("You no longer follow this broadcaster.", ShadowToast.getTextOfLatestToast());
        // The server is asked directly from the test thread, confirming that the unfollow reached
        // it and did not only change the icon.
        assertEquals(0, ApiManager.checkFollowState(app, "mina01").following);
        player.findViewById(R.id.follow_button).performClick();
        waitFor("followed", () -> image(player, R.id.follow_button) == R.drawable.bt_following_active);
        assertEquals("You now follow this broadcaster.", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.report_button).performClick();
        assertTrue(player.findViewById(R.id.report_webview).isShown());
        // Opening the report page puts the stored sign-in cookie on the host domain under a name
        // ending in Ticket.
        assertTicket(PreferenceUtil.getString(app, "pref_key_cookie"), CookieManager.getInstance().getCookie(".videohost.example"));
        // Back closes the report view and leaves the player open.
        player.onBackPressed();
        assertFalse(player.findViewById(R.id.report_webview).isShown());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Send";
        // A text/plain ACTION_SEND handler is registered so that the share has a target; the
        // started activity is a chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        player.findViewById(R.id.share_button).performClick();
        // The chooser carries the actual share intent in EXTRA_INTENT, holding the channel link
        // and the broadcast title.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://stream.example/mina01", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Evening talk", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void followAndStarsRefusedOnOwnChannelAndWithoutStars() {
        // Signed in as mina01, the bj of 1201, so follow is refused as own broadcast and stars are
        // refused for it.
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        PlayerActivity player = open(1201, "mina01", 1);
        player.findViewById(R.id.follow_button).performClick();
        clickOk("This is your own broadcast.");
        player.findViewById(R.id.chat_star_button).performClick();
        clickOk("Stars can't be sent to this broadcast.");
        // After the star refusal the gift layout must stay hidden.
        assertFalse(player.findViewById(R.id.gift_star_layout).isShown());
    }

    @Test
    public void starGiftPagesAndTheGiftBannerFromTheChat() {
        ApiManager.loginWithId(app, "viewer5", "viewer-pass5");
        PlayerActivity player = open(1202, "jun777", 11);
        player.findViewById(R.id.chat_star_button).performClick();
        WebView gift = player.findViewById(R.id.gift_star_webview);
        // The gift page address carries the signed-in id, the bj id and the broadcast number.
        String page = "https://items.videohost.example/gift_star.php?pt=mobgiftstar&lc=en&uid=viewer5&bid=jun777&bno=1202";
        assertEquals(page, shadowOf(gift).getLastLoadedUrl());
        assertTicket(PreferenceUtil.getString(app, "pref_key_cookie"), CookieManager.getInstance().getCookie(".videohost.example"));
        WebViewClient client = shadowOf(gift).getWebViewClient();
        // The page load is finished by hand; after it the gift view shows and the chat input is
        // disabled while it is up.
        client.onPageFinished(gift, page);
        assertTrue(gift.isShown());
        assertFalse(player.chatEdit.isEnabled());

        assertTrue(client.shouldOverrideUrlLoading(gift, "enaftv://item/buyBalloon"));
        WebView purchase = player.findViewById(R.id.purchase_star_webview);
        assertEquals("https://point.videohost.example/view/mobile/purchase/starpurchaseagree.aspx?lc=en&dt=2&uid=viewer5",
                shadowOf(purchase).getLastLoadedUrl());
        assertTrue(player.findViewById(R.id.purchase_star_layout).isShown());
        // The purchase close address hides only the purchase layout; the gift page stays up
        // beneath it.
        shadowOf(purchase).getWebViewClient().shouldOverrideUrlLoading(purchase, "enaftv://item/buyBalloonClose");
        assertFalse(player.findViewById(R.id.purchase_star_layout).isShown());
        assertTrue(gift.isShown());
        // The gift close address hides the gift layout and enables the chat input again.
        client.shouldOverrideUrlLoading(gift, "enaftv://item/giftBalloonClose");
        assertFalse(player.findViewById(R.id.gift_star_layout).isShown());
        assertTrue(player.chatEdit.isEnabled());

        // Three gifts arrive in one burst; the banner starts with the first.
        NdkChatNet.roomEvent(l -> l.onStarGift("mina01", "Mina", "120"));
        NdkChatNet.roomEvent(l -> l.onStarGift("sora22", "Sora", "1"));
        NdkChatNet.roomEvent(l -> l.onStarGift("jun777", "JunRacer", "600"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.findViewById(R.id.gift_effect).isShown());
        assertEquals("120 stars from Mina", text(player, R.id.text_gift_effect));
        // The 120-star gift shows the star_step_03 picture.
        assertEquals(R.drawable.star_step_03, shadowOf(((ImageView) player.findViewById(R.id.image_gift_effect)).getDrawable()).getCreatedFromResId());
        // Mina's row is third from last because each gift of the burst adds exactly one row after
        // it.
        assertEquals("17:Mina sent 120 stars!", rows(player).get(rows(player).size() - 3));
        // each gift of the burst shows in turn
        waitFor("the second gift", () -> "1 star from Sora".equals(text(player, R.id.text_gift_effect)));
        waitFor("the third gift", () -> "600 stars from JunRacer".equals(text(player, R.id.text_gift_effect)));
        assertTrue(player.findViewById(R.id.gift_effect).isShown());
        // The banner hides once the last gift's turn is over.
        waitFor("banner gone", () -> !player.findViewById(R.id.gift_effect).isShown());
    }

    @Test
    public void anEndedBroadcastShowsTheServersMessageAndCloses() {
        // The broadcast is ended before the player opens, so it never plays; the alert carries the
        // server's message and code.
        server.endLive(1202);
        PlayerActivity player = open(1202, "jun777", 11, false);
        waitFor("alert", () -> ShadowDialog.getLatestDialog() != null);
        clickOk("This broadcast has ended.(2005-5)");
        assertTrue(player.isFinishing());
    }

    /** The intent BaseActivity2.startBroadcastPlayer sends for a live row. */
    private PlayerActivity open(int broadNo, String bjId, int serviceType) {
        // Defaults to waiting until the stream plays.
        return open(broadNo, bjId, serviceType, true);
    }

    /**
     * Builds the same extras a live row sends: the broadcast number as a string, the bj id and the
     * service type as an int.
     */
    private PlayerActivity open(int broadNo, String bjId, int serviceType, boolean untilPlaying) {
        Intent intent = new Intent(app, PlayerActivity.class);
        intent.putExtra("key_broad_no", String.valueOf(broadNo));
        intent.putExtra("EXTRA_BJ_ID", bjId);
        intent.putExtra("EXTRA_SERVICE_TYPE", serviceType);
        return untilPlaying ? play(intent) : start(intent);
    }

    private PlayerActivity play(Intent intent) {
        PlayerActivity player = start(intent);
        // Also needs a non-empty playerTitle, so title checks right after play see loaded text.
        waitFor("play start", () -> player.isStreamActive() && player.playStarted && player.playerTitle.length() > 0);
        return player;
    }

    private PlayerActivity start(Intent intent) {
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent);
        // Recorded before setup(), so closePlayers reaches it too.
        opened.add(controller);
        return controller.setup().get();
    }

    /** Waits for the alert with this message and presses its confirm button. */
    private static void clickOk(String message) {
        // Matches only a showing AlertDialog whose message equals this text exactly;
        // String.valueOf turns a null message into "null" rather than throwing.
        waitFor(message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The idle runs what the button posted, such as finishing the activity, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat list's rows as "type:text". */
    private static List<String> rows(PlayerActivity player) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < player.chatAdapter.getCount(); i++) {
            ChatItem item = (ChatItem) player.chatAdapter.getItem(i);
            // Each row becomes its numeric type and text, e.g. "15:hello" for a line the user
            // sent.
            rows.add(item.type + ":" + item.text);
        }
        return rows;
    }

    private static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static int image(PlayerActivity player, int id) {
        // Returns the resource id the shown drawable was created from, so icons can be compared
        // with R.drawable values.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first through the children in order; the first ListView found wins, and a
        // non-ViewGroup ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The page's ticket cookie carries the stored sign-in cookie. */
    private static void assertTicket(String cookie, String pageCookies) {
        // The whole cookie string must match: a word-character name ending in Ticket, "=", then
        // the stored cookie taken literally; any other cookie present would fail it.
        assertTrue(pageCookies, pageCookies.matches("\\w+Ticket=" + java.util.regex.Pattern.quote(cookie)));
    }
}
