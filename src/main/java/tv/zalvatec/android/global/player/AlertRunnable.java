/*
 * Shows a notice dialog with the given message, or only a toast when the activity is already
 * finishing. The dialog itself is never cancelable; the flag passed in only decides, through
 * FinishOnClickListener, whether pressing confirm finishes the activity.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.widget.Toast;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;

class AlertRunnable implements Runnable {
    final VODPlayerActivity activity;
    private final String message;
    private final boolean cancelable;

    AlertRunnable(VODPlayerActivity activity,
      String message, boolean isCancelable) {
      this.activity = activity;
      this.message = message;
      cancelable = isCancelable;
    }

    @Override
    public void run() {
      if (activity.isFinishing()) {
        Logger.d("VODPlayerActivity", "does not show dialog..because Activity is finishing!!!!!!");
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(false)
          .setTitle(R.string.alert_title_notice)
          .setPositiveButton(R.string.button_confirm,
            new FinishOnClickListener(this, cancelable));

        // If a dialog is already showing it is kept, and this new one is dropped rather than
        // stacked on top.
        if (activity.alertDialog == null || !activity.alertDialog.isShowing()) {
          activity.alertDialog = builder.create();
          activity.alertDialog.show();
        }
      }
    }
  }
