/*
 * Decides how an incoming push is shown. It first broadcasts a close request for any open popup.
 * It then shows a toast if the screen is on, or acquires a wake lock and launches the popup
 * activity if it is off. Every push also gets a status-bar notification. toastView and toast are
 * shared with ToastRunnable, which creates them on first use and reuses them.
 */
package tv.zalvatec.android.global.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import kr.co.nowcom.core.util.Logger;

public class PushUIController {

    private static final String TAG = "PushUIController";

    View toastView;
    Toast toast;

    public void showMessage(Context ctx, Handler mHandler, PushMessage pushMsg) {
        Logger.info(TAG, "showPopup message : " + pushMsg.text);

        // Runs first, so an older popup is asked to close before the new message appears.
        sendClosePopup(ctx);

        if (isScreenOn2(ctx)) {
            showToast(ctx, mHandler, pushMsg);
        } else {
            showPopupActivity(ctx, pushMsg);
        }
        showNotification(ctx, pushMsg);
    }

    private void showPopupActivity(Context ctx, PushMessage pushMsg) {
        acquireWakeLock(ctx);

        Intent intent = new Intent();
        intent.setAction("tv.zalvatec.intent.action.SHOW_POPUP");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA", pushMsg);
        ctx.startActivity(intent);
    }

    private void showToast(Context ctx, Handler mHandler, final PushMessage pushMsg) {
        Logger.info(TAG, "showToast message : " + pushMsg.text);

        // Posting to the handler runs the toast's view work on that handler's looper thread.
        mHandler.post(new ToastRunnable(this, ctx, pushMsg));
    }

    private void showNotification(Context ctx, final PushMessage pushMsg) {
        Notifier.showNotification(ctx, pushMsg);
    }

    @SuppressWarnings("deprecation")
    private boolean isScreenOn2(Context ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);

        return pm.isScreenOn();
    }

    private void sendClosePopup(Context ctx) {
        Intent intent = new Intent();
        intent.setAction("tv.zalvatec.intent.action.CLOSE_POPUP");
        ctx.sendBroadcast(intent);
        try {
            // The calling thread pauses 500 ms after the close broadcast, giving the old popup
            // time to close before the next step.
            Thread.currentThread().sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    public static void acquireWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired;
        // ON_AFTER_RELEASE keeps it on briefly after release.
        int flag = 0x0;
        flag |= PowerManager.FULL_WAKE_LOCK;
        flag |= PowerManager.ACQUIRE_CAUSES_WAKEUP;
        flag |= PowerManager.ON_AFTER_RELEASE;
        PowerManager.WakeLock wake_lock = pm.newWakeLock(flag, "examplecorp push arrived");
        // The lock is not reference counted and is acquired with a 10000 ms timeout, so it
        // releases itself after 10 seconds without an explicit release.
        wake_lock.setReferenceCounted(false);
        wake_lock.acquire(10000);
    }
}
