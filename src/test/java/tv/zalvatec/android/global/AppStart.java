package tv.zalvatec.android.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import kr.co.nowcom.core.util.AppUtil;
import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.featured.FeaturedActivity;
import tv.zalvatec.android.global.intro.IntroActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app as Android starts it. The host's part only: the server replacement and the
 * setting that points the app at it (AppTestSupport), the manifest's launcher activity started
 * with the launch intent, the main looper run, each activity that the app asks for started in
 * turn, and the first run's featured-push question (dialog 3) answered "confirm" as a user would.
 * Prints the class of the activity then in front and the texts it shows, and saves a picture of
 * it as start.png in the build folder. Also the launch job's test; the job tests play the host's
 * part through its startApp, host and until.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestSupport {

    /** The activity the host started last, and the question the last startApp was asked (or null). */
    public static Activity front;
    public static List<String> asked;
    /** What the app asked other apps to open (a browser's page). */
    public static List<Intent> outside = new ArrayList<>();
    private static ActivityController<? extends Activity> frontController;
    /** The services running in the app (the application they run in). */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Application servicesOf;

    @Test
    public void start() throws Exception {
        startApp(DialogInterface.BUTTON_POSITIVE);

        System.out.println("First run asks: " + asked + ", answered OK");
        System.out.println("In front: " + front.getClass().getName());
        System.out.println("It shows: " + texts(front.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == front) {
            System.out.println("Over it, a dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        File png = new File(buildDir(), "start.png");
        save(front.getWindow().getDecorView(), png);
        System.out.println("Picture: " + png.getPath());

        // The launch job: the question asked, the main list opened with the featured screen on
        // top, and push registered with the server (the app version is stored once it has).
        assertTrue(asked.contains(front.getString(R.string.alert_use_push_notification)));
        assertEquals(FeaturedActivity.class, front.getClass());
        until("push registered", () -> PreferenceUtil.getInt(front, front.getString(R.string.pref_key_app_version))
                == AppUtil.getVersionCode(front));
        until("banned words loaded", () -> !PreferenceUtil.getString(front, front.getString(R.string.pref_key_ch_bword_ver)).isEmpty());
    }

    /**
     * Launches the manifest's launcher activity and plays the host's part until the splash has
     * handed on and the screens it opened have loaded; a first run's question (dialog 3) is
     * answered with button. Returns the activity in front.
     */
    public static Activity startApp(int button) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        outside.clear();
        run(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        asked = null;
        long end = System.currentTimeMillis() + 15000;
        while (front instanceof IntroActivity || front.isFinishing()) {
            assertTrue("the splash hands on", System.currentTimeMillis() < end);
            host();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (asked == null && front instanceof IntroActivity && dialog instanceof AlertDialog && dialog.isShowing()) {
                asked = texts(dialog.getWindow().getDecorView());
                ((AlertDialog) dialog).getButton(button).performClick();
            }
            Thread.sleep(20);
        }
        for (int i = 0; i < 20; i++) {
            host();
            Thread.sleep(50);
        }
        return front;
    }

    /**
     * The host's part of a moment: runs the main looper (its clock 100 ms on), then starts each
     * service and activity that the app asked for. Returns the last activity started, or null.
     */
    public static Activity host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity started = null;
        Intent next;
        if (servicesOf != app) {
            services.clear();
            servicesOf = app;
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            // a running service gets the next intent itself, as on a device
            String name = next.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
            }
            services.get(name).withIntent(next).startCommand(0, 1);
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.resolveActivity(app.getPackageManager()) == null) {
                outside.add(next);
            } else {
                started = run(next);
            }
        }
        return started;
    }

    /** Plays the host's part until the condition holds, failing after ten seconds. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            host();
            Thread.sleep(20);
        }
    }

    /** The dialog shown last, and the texts it shows. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static List<String> dialogTexts() {
        return texts(dialog().getWindow().getDecorView());
    }

    /** Taps a button of the alert shown last. */
    public static void press(int which) throws Exception {
        ((AlertDialog) dialog()).getButton(which).performClick();
        host();
    }

    /** Starts an activity as Android would, from the intent the app or the launcher sent. */
    public static Activity run(Intent intent) throws Exception {
        ComponentName name = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
        frontController = Robolectric.buildActivity(type, intent).setup();
        front = frontController.get();
        return front;
    }

    /** The activity in front goes to the background and comes back (its onPause, then onResume). */
    public static void pauseAndResume() throws Exception {
        frontController.pause().resume();
        host();
    }

    /** The texts of the shown TextViews and Buttons under view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void save(View decor, File png) throws Exception {
        DisplayMetrics metrics = decor.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The build folder: where the build put the resource package that Robolectric reads. */
    private static File buildDir() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AppStart.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return new File(config.getProperty("android_resource_apk")).getParentFile();
    }
}
