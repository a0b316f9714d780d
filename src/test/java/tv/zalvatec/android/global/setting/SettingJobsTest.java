/*
 * Drives the settings screens end to end against the stub server: each test signs in with
 * ApiManager, opens a screen or the hub from the side menu, taps preference rows by title, answers
 * dialogs and checks both what the screen shows and what the server then holds. Screens are
 * started from the intents the previous screen sent, and many changes restart the same screen
 * class, so each is followed to its new instance. Starting any screen while signed in waits for
 * its session check, which replaces the stored cookie. A WebView shadow forwards postUrl to
 * loadUrl so web pages' addresses can be read.
 */
package tv.zalvatec.android.global.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.featured.FeaturedActivity;
import tv.zalvatec.android.global.following.FollowingActivity;
import tv.zalvatec.android.global.lists.BroadListActivity;
import tv.zalvatec.android.global.model.ViewportInfo;
import tv.zalvatec.android.global.page.MyPageActivity;
import tv.zalvatec.android.global.star.SettingMyStarWebActivity;
import tv.zalvatec.android.global.star.StarGiftActivity;
import tv.zalvatec.android.global.studio.StudioActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings jobs, from the side menu, the hub or the screen that opens each settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingJobsTest.PostingWebView.class)
public class SettingJobsTest extends AppTestSupport {

    /** Robolectric's WebView records loadUrl only; the settings pages are also opened with postUrl. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Forwarding makes getLastLoadedUrl report posted pages too; the post body is dropped,
            // so only the address can be checked.
            loadUrl(url);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Holds the session cookie; open treats an empty value as signed out, and signing out is
     * expected to leave it empty.
     */
    private String cookie() {
        return PreferenceUtil.getString(app, app.getString(R.string.pref_key_cookie));
    }

    /** The threads running a session check now. */
    private static java.util.Set<Thread> sessionChecks() {
        // A snapshot at the moment of the call: every live thread with a frame of a class whose
        // name ends in .SessionChecker anywhere on its stack.
        java.util.Set<Thread> running = new java.util.HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (java.util.Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith(".SessionChecker"))) {
                running.add(thread);
            }
        });
        return running;
    }

    /**
     * Starts a screen; when signed in, waits for the session check that every screen runs on resume
     * (it signs in again and shares ApiManager's pending cookie with the requests a screen sends).
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Taken before the launch, so the wait below can tell the new check from anything already
        // running.
        String before = cookie();
        java.util.Set<Thread> earlier = sessionChecks();
        T activity = launch(type, intent);
        // Signed out, no check runs and the cookie never changes, so waiting would only time out.
        if (!before.isEmpty()) {
            // Done once the cookie has changed and every check still running was already running
            // before: with {A} before and {A, B} after the launch, the wait lasts until B ends.
            waitFor("the session check", () -> !cookie().equals(before) && earlier.containsAll(sessionChecks()));
        }
        return activity;
    }

    /** Starts the screen that activity asked for, checking that it is the expected one. */
    private <T extends Activity> T follow(Activity from, Class<T> type) {
        // A one-slot array lets the lambda keep the intent, since getNextStartedActivity consumes
        // it and a second call would return another or null.
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails at once if the screen started something other than the expected class.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // Goes through open, so a signed-in start also waits for the new screen's session check.
        return open(type, next[0]);
    }

    /** The position of the entry titled title in the screen's list. */
    private static int position(PreferenceActivity screen, int title) {
        ListView list = screen.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles are CharSequences, hence contentEquals; the first row with that title wins.
            if (screen.getString(title).contentEquals(((Preference) list.getAdapter().getItem(i)).getTitle())) {
                return i;
            }
        }
        // Fails rather than returning a position, so callers never get -1.
        throw new AssertionError("no entry " + screen.getString(title));
    }

    private static Preference pref(PreferenceActivity screen, int title) {
        return (Preference) screen.getListView().getAdapter().getItem(position(screen, title));
    }

    /** Taps a settings entry by its title, as a user taps the row. */
    private static void tap(PreferenceActivity screen, int title) {
        ListView list = screen.getListView();
        int i = position(screen, title);
        // The row view is built fresh from the adapter and passed with position and id both equal
        // to i; idling then runs what the click posted, such as a dialog or a started screen.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean checked(PreferenceActivity screen, int title) {
        // Only for checkbox or switch rows; any other preference fails the cast.
        return ((TwoStatePreference) pref(screen, title)).isChecked();
    }

    private static String summary(PreferenceActivity screen, int title) {
        // String.valueOf turns a missing summary into "null" instead of throwing.
        return String.valueOf(pref(screen, title).getSummary());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the latest dialog was already dismissed, so a stale alert is never read.
        assertTrue(dialog.isShowing());
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    private static String toast() {
        // Returns as soon as any toast has been shown in the test, reading whichever came last.
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * For forms that close themselves after a successful request.
     */
    private static void tapAndWait(Activity screen, int button) {
        screen.findViewById(button).performClick();
        waitFor("the screen to close", screen::isFinishing);
    }

    /**
     * Depth-first over the view tree; returns the first TimePicker met or null when there is none.
     */
    private static TimePicker timePicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = timePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void pickTime(PreferenceActivity screen, int title, int hour, int minute) {
        tap(screen, title);
        // The time dialog's picker is found inside its window's decor view, since it has no id to
        // look up.
        TimePicker picker = timePicker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        // The OK button sends the new time.
        press(DialogInterface.BUTTON_POSITIVE);
    }

    private SettingActivity openHub() {
        // Started directly rather than from an intent the app sent.
        FeaturedActivity start = open(FeaturedActivity.class, null);
        start.findViewById(R.id.menu_setting).performClick();
        SettingActivity hub = follow(start, SettingActivity.class);
        // The hub loads its push settings under a progress dialog; once it is gone, the rows show
        // the server's values.
        waitFor("the push settings", () -> !hub.progressDialog.isShowing());
        return hub;
    }

    private SettingStudioActivity openStudioSettings(SettingActivity hub) {
        tap(hub, R.string.setting_mobile_broadcast);
        SettingStudioActivity studio = follow(hub, SettingStudioActivity.class);
        // The studio screen fetches the categories first; its rows are read only after that.
        waitFor("the categories", () -> !studio.progressDialog.isShowing());
        return studio;
    }

    @Test
    public void hubOpensItsScreensAndShowsTheServersSettings() {
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        SettingActivity hub = openHub();

        tap(hub, R.string.setting_star);
        follow(hub, SettingStarActivity.class);
        tap(hub, R.string.setting_terms);
        follow(hub, SettingTermsActivity.class);
        tap(hub, R.string.setting_archive_admin);
        // The archive row opens the generic web settings screen, told by this extra which page to
        // load.
        assertEquals("IS_ARCHIVE_SETTING", follow(hub, SettingWebviewActivity.class).getIntent().getStringExtra("EXTRA_SETTING_WEBVIEW_REQUEST"));
        // the advanced decoder is switched only once the user confirms
        tap(hub, R.string.setting_advanced_decorder);
        assertFalse(checked(hub, R.string.setting_advanced_decorder));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(checked(hub, R.string.setting_advanced_decorder));

        // the server holds featured push (this device) and comment alerts (the account) on; nothing was stored here
        tap(hub, R.string.setting_title_push_notification);
        SettingNotificationActivity push = follow(hub, SettingNotificationActivity.class);
        // Nothing was stored on the device, so these on states can only have come from the server.
        assertTrue(checked(push, R.string.setting_featured_push) && checked(push, R.string.setting_comment_notification));
        assertEquals("23:00", summary(push, R.string.setting_silent_start));
        // the studio entry loads the broadcast settings first: mina01 broadcasts in Talk - Daily life
        assertEquals("Talk - Daily life", summary(openStudioSettings(hub), R.string.setting_category));
    }

    @Test
    public void accountScreensChangeTheAccountAndSignOut() {
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        FeaturedActivity start = open(FeaturedActivity.class, null);
        start.findViewById(R.id.layout_signed).performClick();
        SettingAccountInfoActivity account = follow(start, SettingAccountInfoActivity.class);
        // The e-mail summary is filled in by a request after the screen opens, so it is polled.
        waitFor("the e-mail", () -> "mina@example.com".equals(summary(account, R.string.setting_email)));

        tap(account, R.string.setting_email);
        SettingChangeEmailActivity email = follow(account, SettingChangeEmailActivity.class);
        type(email, R.id.current_email_edittext, "mina@example.com");
        type(email, R.id.new_email_edittext, "mina.new@example.com");
        type(email, R.id.confirm_email_edittext, "mina.new@example.com");
        tapAndWait(email, R.id.change_email_button);
        assertEquals(app.getString(R.string.toast_email_changed), toast());
        // ApiManager reads the server's copy, so the change reached the server and not only the
        // form.
        assertEquals("mina.new@example.com", ApiManager.getAccountEmail(app));

        tap(account, R.string.setting_change_nickname);
        SettingChangeNicknameActivity nickname = follow(account, SettingChangeNicknameActivity.class);
        assertEquals("Mina", ((TextView) nickname.findViewById(R.id.nickname_edittext)).getText().toString());
        type(nickname, R.id.nickname_edittext, "MinaTalks");
        tapAndWait(nickname, R.id.change_nickname_button);
        assertEquals("MinaTalks", ApiManager.getMyPageInfo(app, "mina01").nickname);

        tap(account, R.string.setting_change_password);
        SettingChangePasswordActivity password = follow(account, SettingChangePasswordActivity.class);
        type(password, R.id.current_password_edittext, "mina-pass1");
        type(password, R.id.new_password_edittext, "evening-talk");
        type(password, R.id.confirm_password_edittext, "evening-talk");
        // a hardware Enter in the last field sends the change once: one progress dialog
        EditText confirm = password.findViewById(R.id.confirm_password_edittext);
        // Counting shown dialogs detects a double send: each send shows one progress dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        confirm.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        confirm.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        waitFor("the screen to close", password::isFinishing);
        assertEquals(app.getString(R.string.toast_password_changed), toast());

        // sign-out asks the server first, then forgets the session
        tap(account, R.string.setting_sign_out);
        waitFor("the sign-out", account::isFinishing);
        // The cookie is cleared only after the server has answered the sign-out.
        assertEquals("", cookie());

        // delete: signed in again with the new password, the agree box and the password, then signed out
        assertEquals(1, ApiManager.loginWithId(app, "mina01", "evening-talk"));
        SettingAccountInfoActivity again = open(SettingAccountInfoActivity.class, null);
        tap(again, R.string.setting_delete_account);
        SettingDeleteAccountActivity delete = follow(again, SettingDeleteAccountActivity.class);
        assertEquals(View.VISIBLE, delete.findViewById(R.id.password_layout).getVisibility());
        ((CheckBox) delete.findViewById(R.id.agree_checkbox)).setChecked(true);
        type(delete, R.id.password_edittext, "evening-talk");
        tapAndWait(delete, R.id.delete_account_button);
        assertEquals("", cookie());
        // catchMessage returns the exception's message, so a deleted account's sign-in must fail
        // with the server's error text.
        assertEquals("The ID or password is wrong.(5001-12)", catchMessage(() -> ApiManager.loginWithId(app, "mina01", "evening-talk")));
    }

    @Test
    public void notificationChangesAreSentAndTheScreenShowsTheServersState() {
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        SettingActivity hub = openHub();
        tap(hub, R.string.setting_title_push_notification);
        SettingNotificationActivity push = follow(hub, SettingNotificationActivity.class);

        // each change that the server keeps reloads the screen once the server has it; both alerts were on
        tap(push, R.string.setting_featured_push);
        push = follow(push, SettingNotificationActivity.class);
        tap(push, R.string.setting_comment_notification);
        push = follow(push, SettingNotificationActivity.class);
        tap(push, R.string.setting_silent_mode);
        push = follow(push, SettingNotificationActivity.class);
        pickTime(push, R.string.setting_silent_start, 22, 30);
        push = follow(push, SettingNotificationActivity.class);
        pickTime(push, R.string.setting_silent_end, 6, 15);
        push = follow(push, SettingNotificationActivity.class);
        // vibrate and sound stay on this device
        tap(push, R.string.setting_vibrate);
        tap(push, R.string.setting_sounds);

        assertFalse(checked(push, R.string.setting_featured_push));
        assertFalse(checked(push, R.string.setting_comment_notification));
        assertTrue(checked(push, R.string.setting_silent_mode));
        assertTrue(checked(push, R.string.setting_vibrate) && checked(push, R.string.setting_sounds));
        assertEquals("22:30", summary(push, R.string.setting_silent_start));
        assertEquals("06:15", summary(push, R.string.setting_silent_end));
        ViewportInfo held = ApiManager.getNotificationSettings(app);
        // The server reports on and off as 1 and 0: featured off, comment off and silent mode on
        // give "0 0 1", then the two picked times.
        assertEquals("0 0 1 22:30 06:15", held.featuredPush + " " + held.commentPush + " " + held.silentMode + " " + held.silentStart + " " + held.silentEnd);

        tap(push, R.string.setting_follow_notification);
        follow(push, FollowingActivity.class);
    }

    @Test
    public void studioSettingsAreSentAndTheQualityIsReadByTheStudio() {
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        SettingStudioActivity studio = openStudioSettings(openHub());

        tap(studio, R.string.setting_broadcast_title);
        ((android.preference.EditTextPreference) pref(studio, R.string.setting_broadcast_title)).getEditText().setText("Night talk");
        press(DialogInterface.BUTTON_POSITIVE);
        studio = follow(studio, SettingStudioActivity.class);
        // the categories the server lists for broadcasting
        tap(studio, R.string.setting_category);
        AlertDialog categories = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(5, categories.getListView().getAdapter().getCount());
        // The third of the five listed categories is chosen; its name shows in the summary below.
        shadowOf(categories).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        studio = follow(studio, SettingStudioActivity.class);
        tap(studio, R.string.setting_hide_from_list);
        // The last change restarts the screen once more; that instance is kept for the checks,
        // with its categories awaited again.
        SettingStudioActivity shown = follow(studio, SettingStudioActivity.class);
        waitFor("the categories", () -> !shown.progressDialog.isShowing());
        assertEquals("Night talk", summary(shown, R.string.setting_broadcast_title));
        assertEquals("Games - Strategy", summary(shown, R.string.setting_category));
        assertTrue(checked(shown, R.string.setting_hide_from_list));

        // The quality row shows the middle quality before any choice.
        assertEquals(app.getString(R.string.video_quality_mid), summary(shown, R.string.setting_video_quality));
        tap(shown, R.string.setting_video_quality);
        SettingVideoQualityActivity quality = follow(shown, SettingVideoQualityActivity.class);
        tap(quality, R.string.video_quality_low);
        // Choosing a quality closes the screen at once, without a request.
        assertTrue(quality.isFinishing());
        // Launched directly, without the session wait, because only the stored quality is read.
        StudioActivity cast = launch(StudioActivity.class, null);
        assertEquals(app.getString(R.string.video_quality_low), ((TextView) cast.findViewById(R.id.video_quality)).getText().toString());
    }

    @Test
    public void descriptionIsLoadedAndSaved() {
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        MyPageActivity page = open(MyPageActivity.class, new Intent(app, MyPageActivity.class).putExtra("EXTRA_BJ_ID", "mina01"));
        page.findViewById(R.id.description_setting_button).performClick();
        // Kept so the same screen can be opened again later with the same intent.
        Intent opened = shadowOf(page).getNextStartedActivity();
        DescriptionActivity edit = open(DescriptionActivity.class, opened);
        waitFor("the description", () -> !edit.progressDialog.isShowing());
        // Quotes and brackets come through the load intact.
        assertEquals("Talk shows every evening, \"live\" [daily]", edit.descriptionEdit.getText().toString());
        edit.descriptionEdit.setText("Talk, music and [games]");
        tapAndWait(edit, R.id.description_save_button);
        assertEquals(app.getString(R.string.toast_description_complete), toast());

        DescriptionActivity again = open(DescriptionActivity.class, opened);
        waitFor("the description", () -> !again.progressDialog.isShowing());
        // Reopening loads the saved text back from the server.
        assertEquals("Talk, music and [games]", again.descriptionEdit.getText().toString());
    }

    /**
     * Starts the web page that from asked for and checks its title and address, and, for cookieUrl, the
     * sign-in ticket the page hands its web view as a cookie.
     */
    private void assertPage(Activity from, Class<? extends Activity> type, String title, String url, String cookieUrl) {
        // Read before the page starts, because starting it runs a session check that replaces the
        // stored cookie.
        String ticket = cookie();
        Activity page = follow(from, type);
        assertEquals(title, ((TextView) page.findViewById(R.id.setting_toolbar_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.setting_notice_webview)).getLastLoadedUrl());
        if (cookieUrl != null) {
            // The cookie string must be exactly one cookie, some name ending in Ticket set to the
            // sign-in value; Pattern.quote makes the value's characters literal.
            assertTrue(CookieManager.getInstance().getCookie(cookieUrl).matches("\\w+Ticket=" + java.util.regex.Pattern.quote(ticket)));
        }
    }

    @Test
    public void webPagesLoadTheirAddressesWithTheSignInTicket() {
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        SettingActivity hub = openHub();
        // The page addresses below are built from these bases, so each check compares a whole
        // address.
        String mobile = "http://mobile.streaming.example/";
        tap(hub, R.string.setting_play_music_policy);
        assertPage(hub, SettingWebviewActivity.class, "Music use policy", mobile + "use_music_report.html", null);
        tap(hub, R.string.setting_opensource_info);
        assertPage(hub, SettingWebviewActivity.class, "Open source licences", mobile + "open_source.html", null);
        // the videos page gets the ticket as a secure cookie for the whole domain
        tap(hub, R.string.setting_archive_admin);
        assertPage(hub, SettingWebviewActivity.class, "My videos", "https://mobile.streaming.example/video_list.php",
                "https://streaming.example/");

        tap(hub, R.string.setting_terms);
        SettingTermsActivity terms = follow(hub, SettingTermsActivity.class);
        tap(terms, R.string.setting_terms_of_service);
        assertPage(terms, SettingWebviewActivity.class, "Terms of service", mobile + "terms_of_service.html", null);
        tap(terms, R.string.setting_privacy_policy);
        assertPage(terms, SettingWebviewActivity.class, "Privacy policy", mobile + "privacy_policy.html", null);
        tap(terms, R.string.setting_paid_service_policy);
        assertPage(terms, SettingWebviewActivity.class, "Paid service policy", mobile + "payment_terms.html", null);

        String point = "https://point.streaming.example/";
        tap(hub, R.string.setting_star);
        SettingStarActivity stars = follow(hub, SettingStarActivity.class);
        tap(stars, R.string.setting_my_star);
        assertPage(stars, SettingMyStarWebActivity.class, "Stars", point + "view/mobile/staritem/starbalance.aspx", point);
        tap(stars, R.string.setting_received_star);
        assertPage(stars, SettingMyStarWebActivity.class, "Stars", point + "Mobile/MobileStarEarning.aspx?startype=1", point);
        tap(stars, R.string.setting_result_of_exchange_star);
        assertPage(stars, SettingMyStarWebActivity.class, "Stars", point + "Mobile/MobileStarExchangeHist.aspx", point);

        // item info from the side menu, signed in
        FeaturedActivity start = open(FeaturedActivity.class, null);
        start.findViewById(R.id.menu_item_info).performClick();
        // The side menu's item screen uses its own service base, checked separately.
        SettingItemActivity items = follow(start, SettingItemActivity.class);
        String service = "http://point.service.example/";
        tap(items, R.string.setting_my_star);
        assertPage(items, SettingMyStarWebActivity.class, "Stars", service + "view/mobile/staritem/starbalance.aspx", service);
        tap(items, R.string.setting_gold_info);
        assertPage(items, SettingMyStarWebActivity.class, "Stars", service + "Mobile/MobileGoldHist.aspx", service);

        // the list's star button
        BroadListActivity list = open(BroadListActivity.class, new Intent(app, BroadListActivity.class));
        list.findViewById(R.id.button_star).performClick();
        String purchase = "https://point.videohost.example/view/mobile/purchase/starpurchaseagree.aspx";
        // The purchase page's address carries the user's id in its query, and the cookie is set
        // for the page's own address.
        assertPage(list, StarGiftActivity.class, "Buy stars", purchase + "?lc=en&dt=2&uid=mina01", purchase);
    }

    @Test
    public void studioEntryShowsTheServersRefusalAndFallsBackToTheLastCastableCategory() {
        SettingActivity hub = openHub();
        tap(hub, R.string.setting_mobile_broadcast);
        // The refusal comes from the server after the progress dialog closes.
        waitFor("the refusal", () -> !hub.progressDialog.isShowing());
        assertEquals("Please sign in.(2014-10)", alert());
        // A refused entry starts no screen.
        assertEquals(null, shadowOf(hub).getNextStartedActivity());

        // viewer5 has never chosen a category: the last one that may be chosen for a broadcast is shown
        ApiManager.loginWithId(app, "viewer5", "viewer-pass5");
        SettingStudioActivity studio = openStudioSettings(openHub());
        // Shown for an account that never chose a category: the entry shows the name and holds the
        // value of the last category that may be chosen.
        assertEquals("More", summary(studio, R.string.setting_category));
        assertEquals("00040000", ((android.preference.ListPreference) pref(studio, R.string.setting_category)).getValue());
    }

    @Test
    public void notificationScreenWarnsOfflineAsksToSignInAndShowsTheServersError() {
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the screen warns at once; the network is put back before the next
        // part.
        shadowOf(network).setActiveNetworkInfo(null);
        open(SettingNotificationActivity.class, new Intent(app, SettingNotificationActivity.class));
        assertEquals(app.getString(R.string.alert_network_unavailable), alert());
        shadowOf(network).setActiveNetworkInfo(connected);

        // comment alerts while signed out: the sign-in dialog first, then the chosen value is sent
        SettingNotificationActivity push = open(SettingNotificationActivity.class, new Intent(app, SettingNotificationActivity.class));
        tap(push, R.string.setting_comment_notification);
        // Signed out, tapping a server-held switch asks for a sign-in first.
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof tv.zalvatec.android.global.custom.SignInDialog && signIn.isShowing());
        ((EditText) signIn.findViewById(R.id.email_edittext)).setText("jun777");
        ((EditText) signIn.findViewById(R.id.password_edittext)).setText("jun-pass2");
        signIn.findViewById(R.id.signin_button).performClick();
        // After the sign-in the chosen value is sent and the screen restarts; following it also
        // waits for the sign-in's request.
        push = follow(push, SettingNotificationActivity.class);
        assertTrue(checked(push, R.string.setting_comment_notification));

        // the session ended on the server: the change is refused with its message and nothing is stored
        ApiManager.logout(app);
        tap(push, R.string.setting_comment_notification);
        assertEquals("Please sign in.(2015-10)", toast());
        // A refused change leaves the switch as it was and restarts nothing.
        assertTrue(checked(push, R.string.setting_comment_notification));
        assertEquals(null, shadowOf(push).getNextStartedActivity());
    }

    @Test
    public void accountFormsCheckLocallyThenShowTheServersAnswer() {
        ApiManager.loginWithId(app, "sora22", "sora-pass3");
        SettingChangeEmailActivity email = open(SettingChangeEmailActivity.class, new Intent(app, SettingChangeEmailActivity.class));
        // The account's e-mail loads asynchronously and is needed for the current-email check, so
        // it is awaited first.
        waitFor("the account's e-mail", () -> email.savedEmail != null);
        type(email, R.id.current_email_edittext, "someone@example.com");
        type(email, R.id.new_email_edittext, "sora.new@example.com");
        type(email, R.id.confirm_email_edittext, "sora.new@example.com");
        email.findViewById(R.id.change_email_button).performClick();
        // A current address that differs from the account's is refused locally, before any
        // request.
        assertEquals(app.getString(R.string.alert_current_email_not_matched), alert());
        type(email, R.id.current_email_edittext, "sora@example.com");
        type(email, R.id.confirm_email_edittext, "sora.other@example.com");
        email.findViewById(R.id.change_email_button).performClick();
        assertEquals(app.getString(R.string.alert_confirm_email_not_matched), alert());

        SettingChangePasswordActivity password = open(SettingChangePasswordActivity.class, new Intent(app, SettingChangePasswordActivity.class));
        password.findViewById(R.id.change_password_button).performClick();
        // Empty fields are refused with a toast, not an alert.
        assertEquals(app.getString(R.string.toast_insert_password), toast());
        type(password, R.id.current_password_edittext, "wrong-pass");
        type(password, R.id.new_password_edittext, "short");
        type(password, R.id.confirm_password_edittext, "shorter");
        password.findViewById(R.id.change_password_button).performClick();
        assertEquals(app.getString(R.string.password_confirm_failed), alert());
        type(password, R.id.confirm_password_edittext, "short");
        password.findViewById(R.id.change_password_button).performClick();
        // Matching but too short: still refused locally.
        assertEquals(app.getString(R.string.alert_password_too_short), alert());
        type(password, R.id.new_password_edittext, "long-enough");
        type(password, R.id.confirm_password_edittext, "long-enough");
        password.findViewById(R.id.change_password_button).performClick();
        waitFor("the server's answer", () -> !password.progressDialog.isShowing());
        // Only a form that passes every local check reaches the server, and the server's
        // wrong-password error keeps the screen open.
        assertEquals("The current password is wrong.(5004-11)", alert());
        assertFalse(password.isFinishing());

        SettingDeleteAccountActivity delete = open(SettingDeleteAccountActivity.class, new Intent(app, SettingDeleteAccountActivity.class));
        type(delete, R.id.password_edittext, "wrong-pass");
        delete.findViewById(R.id.delete_account_button).performClick();
        assertEquals(app.getString(R.string.notice_did_not_agree_to_deletation), alert());
        // The alert is dismissed before the box is checked and the form sent again.
        press(DialogInterface.BUTTON_POSITIVE);
        ((CheckBox) delete.findViewById(R.id.agree_checkbox)).setChecked(true);
        delete.findViewById(R.id.delete_account_button).performClick();
        waitFor("the server's answer", () -> !delete.progressDialog.isShowing());
        assertEquals("The password is wrong.(5003-11)", alert());
        // A refused deletion keeps the session and the screen.
        assertFalse(cookie().isEmpty() || delete.isFinishing());
    }

    /**
     * Returns null when the call succeeds; only RuntimeException is caught, and its message is
     * returned.
     */
    private static String catchMessage(Runnable call) {
        try {
            call.run();
            return null;
        } catch (RuntimeException e) {
            return e.getMessage();
        }
    }
}
