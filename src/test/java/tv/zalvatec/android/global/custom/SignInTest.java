/*
 * Drives sign-in through the side menu's dialog, and the check of a saved sign-in on resume.
 * openSignIn is shared with SignUpTest: it starts the app, opens the menu, taps Sign in and
 * returns the dialog. The first test walks the dialog's checks in order: empty e-mail, empty
 * password, the server's error text, then a server notice. Only after these does the right
 * password go on to the following screen the entry asked for. The second test signs in through
 * ApiManager, then pauses and resumes to see the saved sign-in renewed, and then refused after a
 * password reset.
 */
package tv.zalvatec.android.global.custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.following.FollowingActivity;
import tv.zalvatec.android.global.image.SessionUtil;

import static org.junit.Assert.*;
import static tv.zalvatec.android.global.AppStart.*;

/** Signing in by ID and password from the side menu, and the saved sign-in checked again on resume. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Starts the app, opens the side menu and taps "Sign in"; returns the sign-in dialog. */
    static Dialog openSignIn() throws Exception {
        Activity screen = startApp(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.base_toolbar_menubutton).performClick();
        // host() lets the menu finish opening before the sign-in button inside it is tapped.
        host();
        screen.findViewById(R.id.btn_sign_in).performClick();
        assertTrue(dialog() instanceof SignInDialog);
        return dialog();
    }

    @Test
    public void refusesEmptyFieldsShowsTheServersMessageThenSignsInAndGoesOn() throws Exception {
        Activity screen = startApp(DialogInterface.BUTTON_POSITIVE);
        screen.findViewById(R.id.base_toolbar_menubutton).performClick();
        host();
        // The following entry needs a session, so signed out it shows the sign-in dialog instead
        // of the screen.
        screen.findViewById(R.id.menu_following).performClick(); // signed out: signing in comes first
        Dialog signIn = dialog();
        assertTrue(signIn instanceof SignInDialog);
        // Both fields are empty, so the e-mail toast comes first; the password toast appears only
        // once an e-mail is filled in.
        signIn.findViewById(R.id.signin_button).performClick();
        assertEquals(app.getString(R.string.toast_insert_email), ShadowToast.getTextOfLatestToast());
        ((EditText) signIn.findViewById(R.id.email_edittext)).setText("mina01");
        signIn.findViewById(R.id.signin_button).performClick();
        assertEquals(app.getString(R.string.toast_insert_password), ShadowToast.getTextOfLatestToast());

        ((EditText) signIn.findViewById(R.id.password_edittext)).setText("mina-pass2");
        signIn.findViewById(R.id.signin_button).performClick();
        until("the server's answer", () -> dialogTexts().toString().contains("The ID or password is wrong."));
        // The error must be dismissed before the next attempt, or the notice would appear behind
        // it.
        press(DialogInterface.BUTTON_POSITIVE);
        server.setNotice("Read this first"); // shown as the notice dialogs show it
        signIn.findViewById(R.id.signin_button).performClick();
        until("the server's notice", () -> dialogTexts().contains("Read this first"));
        // The notice is cleared so that the next attempt signs in without it.
        server.clearServiceState();

        ((EditText) signIn.findViewById(R.id.password_edittext)).setText("mina-pass1");
        signIn.findViewById(R.id.signin_button).performClick();
        // After success the dialog goes on to the screen that was asked for, and the menu shows
        // the user's name and a sign-out entry.
        until("the following list", () -> front instanceof FollowingActivity);
        assertFalse(signIn.isShowing());
        assertEquals("Mina", ((TextView) screen.findViewById(R.id.my_username)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.menu_signout).getVisibility());
    }

    @Test
    public void aSavedSignInIsCheckedAgainOnResume() throws Exception {
        startApp(DialogInterface.BUTTON_POSITIVE);
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        // The cookie is kept so that a new cookie after resume shows the saved sign-in was sent
        // again.
        String cookie = PreferenceUtil.getString(app, app.getString(R.string.pref_key_cookie));
        pauseAndResume();
        until("signed in again", () -> !cookie.equals(PreferenceUtil.getString(app, app.getString(R.string.pref_key_cookie))));
        assertTrue(SessionUtil.hasSession(app));

        // a new password is mailed: the saved one no longer signs in
        ApiManager.requestPasswordReset(app, "mina01");
        pauseAndResume();
        until("signed out", () -> !SessionUtil.hasSession(app));
    }
}
