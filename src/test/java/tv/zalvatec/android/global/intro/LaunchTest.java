/*
 * Drives the app's launch from its launcher intent against the test server and the helpers
 * inherited from AppTestSupport. The first test answers the first-run question with Cancel and
 * waits for push registration to store the version code. It then raises the package's version code
 * and launches again to check that no question comes and the featured screen is in front. The
 * second test sets three server states one after another: maintenance, a notice, and a required
 * update. For each it launches, waits for the intro's own dialog, presses a button and checks the
 * outcome.
 */
package tv.zalvatec.android.global.intro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.co.nowcom.core.util.AppUtil;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.AppTestSupport;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.featured.FeaturedActivity;
import tv.zalvatec.android.global.image.SessionUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.zalvatec.android.global.AppStart.*;

/** The launch job's branches: a "Cancel" answer, a later run, and the app-start answers other than success. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestSupport {

    /**
     * The application context, used for preferences, the package manager and the API calls that
     * take a context.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void cancelStillRegistersPushWithFeaturedOffAndALaterRunAsksNothing() throws Exception {
        // A non-null asked afterwards shows that the first run put its question.
        startApp(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(asked);
        // Push registration counts as done once the stored app-version preference equals the
        // installed version code.
        until("push registered", () -> PreferenceUtil.getInt(app, app.getString(R.string.pref_key_app_version))
                == AppUtil.getVersionCode(app));
        // Cancel leaves the featured push setting at 0.
        assertEquals(0, ApiManager.getNotificationSettings(app).featuredPush);

        // an upgrade: the later run registers push again and stores the new version
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode++;
        startApp(DialogInterface.BUTTON_POSITIVE);
        // A null asked shows that the later run put no question, so the button given to startApp
        // is never used.
        assertNull(asked);
        assertEquals(FeaturedActivity.class, front.getClass());
        until("push registered again", () -> PreferenceUtil.getInt(app, app.getString(R.string.pref_key_app_version))
                == AppUtil.getVersionCode(app));
    }

    /**
     * The owner check makes sure the dialog belongs to this launch's intro, because a dialog from
     * an earlier launch in the same test could still be showing.
     */
    private Activity launchUntilDialog() throws Exception {
        Activity intro = run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        until("a dialog", () -> dialog() != null && dialog().isShowing() && dialog().getOwnerActivity() == intro);
        return intro;
    }

    @Test
    public void appStartAnswersOtherThanSuccessShowTheirDialogs() throws Exception {
        // The window opens a minute ago and closes in an hour, so the launch falls inside it.
        server.setMaintenance(System.currentTimeMillis() - 60000, System.currentTimeMillis() + 3600000, "Server work");
        Activity intro = launchUntilDialog();
        // Text 1 is the message, ending with the time line and then the server's text; the whole
        // text list is the failure message.
        assertTrue(dialogTexts().toString(), dialogTexts().get(1).endsWith("(UTC)\nServer work"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue("maintenance under way closes the app", intro.isFinishing());

        // Clears the maintenance state so the next launch sees only the notice.
        server.clearServiceState();
        server.setNotice("Read this first");
        intro = launchUntilDialog();
        assertEquals("Read this first", dialogTexts().get(1));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(intro.isFinishing());

        server.clearServiceState();
        // Signs in first so the test can check that the positive press signs out.
        ApiManager.loginWithId(app, "mina01", "mina-pass1");
        server.setUpdateRequired("Update", "Please sign in again", server.baseUrl() + "/signin.html", true);
        intro = launchUntilDialog();
        assertEquals("Please sign in again", dialogTexts().get(1));
        // Cleared so that index 0 is the intent sent by this press.
        outside.clear();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(server.baseUrl() + "/signin.html", outside.get(0).getDataString());
        assertFalse("signed out", SessionUtil.hasSession(app));
        assertTrue(intro.isFinishing());
    }
}
