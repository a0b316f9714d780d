/*
 * Covers the sign-up forms reached from the sign-in dialog. Each test opens that dialog through
 * SignInTest.openSignIn, fills a form, and ends in finish(), which picks a birth date, signs up
 * and confirms through to the completion alert. The Facebook and Twitter cases queue the next
 * sign-in result on their helpers before the button is tapped. Password help checks the
 * empty-address toast, then the mail the stub server records.
 */
package tv.zalvatec.android.global.custom;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.facebook.FacebookProfile;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.SessionUtil;
import twitter4j.auth.AccessToken;
import twitter4j.json.DataObjectFactory;

import static org.junit.Assert.*;
import static tv.zalvatec.android.global.AppStart.*;
import static tv.zalvatec.android.global.custom.SignInTest.openSignIn;

/** Signing up from the sign-in dialog: by e-mail, by Facebook and Twitter, and password help. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestSupport {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The cast fails with ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Dialog form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks a birth date in the picker that a touch on the year opens, then signs up and confirms. */
    private static void finish(Dialog form) throws Exception {
        long now = SystemClock.uptimeMillis();
        // The year field opens the picker on a touch, not a click, so a raw ACTION_DOWN at (1, 1)
        // is sent, with the down and event times both now.
        form.findViewById(R.id.birthday_year).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((DatePickerDialog) dialog()).updateDate(1990, 4, 17);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990", ((TextView) form.findViewById(R.id.birthday_year)).getText().toString());
        // The first positive press answers the dialog the sign-up tap raises. The completion alert
        // then needs a press of its own before the form is gone.
        form.findViewById(R.id.signup_button).performClick();
        host();
        press(DialogInterface.BUTTON_POSITIVE);
        until("the completion alert", () -> dialogTexts().contains(form.getContext().getString(R.string.toast_signup_completed)));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(form.isShowing());
    }

    @Test
    public void signUpByEmailEndsInTheCompletionAlert() throws Exception {
        openSignIn().findViewById(R.id.email_signup_button).performClick();
        Dialog form = dialog();
        type(form, R.id.email_edittext, "neo@example.com");
        type(form, R.id.username_edittext, "Neo");
        type(form, R.id.password_edittext, "neo-pass");
        type(form, R.id.password_confirm_edittext, "neo-pass");
        form.findViewById(R.id.gender_female).performClick();
        finish(form);
        // The new user's name shows in the menu of the screen in front once the form closes.
        assertTrue(texts(front.findViewById(R.id.main_menu)).contains("Neo"));
        assertTrue(SessionUtil.hasSession(app));
    }

    @Test
    public void facebookSignInOfANewAccountLeadsToTheSnsSignUp() throws Exception {
        // Queued before the tap, so the Facebook button gets this profile instead of a real
        // sign-in.
        FacebookHelper.setNextSignIn(new FacebookProfile("fb-1001", "Fay", "fay@example.com", "female"));
        openSignIn().findViewById(R.id.facebook_button).performClick();
        until("the SNS sign-up", () -> dialog() instanceof SnsSignUpDialog);
        Dialog form = dialog();
        // The SNS form is filled in from the profile's e-mail and name.
        assertTrue(dialogTexts().containsAll(java.util.Arrays.asList("fay@example.com", "Fay")));
        finish(form);
        assertTrue(texts(front.findViewById(R.id.main_menu)).contains("Fay"));
    }

    @Test
    public void twitterSignUpWithoutAnEmailThenTwitterSignsIn() throws Exception {
        String user = "{\"id\":777,\"name\":\"Tweety Bird\",\"screen_name\":\"tweety\"}";
        // The JSON becomes a twitter4j User; its screen_name is what the form shows as the
        // username.
        TwitterHelper.setNextLogin(new AccessToken("777-token", "secret"), DataObjectFactory.createUser(user));
        Dialog signIn = openSignIn();
        signIn.findViewById(R.id.twitter_button).performClick();
        until("the SNS sign-up", () -> dialog() instanceof SnsSignUpDialog);
        Dialog form = dialog();
        assertEquals("tweety", ((TextView) form.findViewById(R.id.username_edittext)).getText().toString());
        // The Twitter user has no e-mail, so one is typed in before finishing.
        type(form, R.id.email_edittext, "tweety@example.com");
        form.findViewById(R.id.gender_male).performClick();
        finish(form);
        assertTrue(SessionUtil.hasSession(app));

        // The session is cleared and the same login is queued again, so this time the existing
        // account signs in without the sign-up form.
        SessionUtil.clearSession(app);
        TwitterHelper.setNextLogin(new AccessToken("777-token", "secret"), DataObjectFactory.createUser(user));
        front.findViewById(R.id.btn_sign_in).performClick();
        Dialog again = dialog();
        again.findViewById(R.id.twitter_button).performClick();
        // The dialog closing without an SNS form is the sign-in succeeding.
        until("signed in", () -> !again.isShowing());
        assertTrue(SessionUtil.hasSession(app));
    }

    @Test
    public void passwordHelpSendsANewPasswordToTheAddress() throws Exception {
        openSignIn().findViewById(R.id.password_help_button).performClick();
        Dialog help = dialog();
        help.findViewById(R.id.password_help_button).performClick();
        // Tapping with an empty address only shows the e-mail toast.
        assertEquals(app.getString(R.string.toast_insert_email), ShadowToast.getTextOfLatestToast());
        type(help, R.id.email_edittext, "jun@example.com");
        help.findViewById(R.id.password_help_button).performClick();
        until("sent", () -> app.getString(R.string.toast_temporary_password_requested).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(help.isShowing());
        // The stub records each mail with the address as its first line.
        assertTrue(server.mails().get(0).startsWith("jun@example.com\n"));
    }
}
