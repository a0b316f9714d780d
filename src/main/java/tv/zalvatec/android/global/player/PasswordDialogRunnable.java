/*
 * Shows the stream-password prompt, building the dialog on first use and reusing it after that.
 * Its confirm button is a no-op until the show listener takes over, and its cancel button finishes
 * the activity. Its edit text is kept on the activity so the verify step can hide the keyboard.
 */
package tv.zalvatec.android.global.player;

import kr.co.nowcom.core.ui.dialog.EditTextDialog;
import tv.zalvatec.android.global.R;

class PasswordDialogRunnable implements Runnable {
    final PlayerActivity activity;

    PasswordDialogRunnable(final PlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The null check means the listeners and message are set up only once; later runs just
        // show the same dialog again.
        if (activity.passwordDialog == null) {
            activity.passwordDialog = new EditTextDialog(activity);

            activity.passwordDialog.setMessageResource(R.string.alert_broad_need_password);
            activity.passwordDialog.setConfirmButton(
                    R.string.button_confirm,
                    new IgnoreClickListener(this)
            );
            activity.passwordDialog.setCancelButton(R.string.button_cancel,
                    new CancelClickListener(this)
            );
            // Back presses and outside taps cannot close it, so the cancel button is the only
            // other way out.
            activity.passwordDialog.setCancelable(false);
            activity.passwordDialog.setOnShowListener(
                    new DialogShowListener(this)
            );
            activity.passwordInput = activity.passwordDialog.getEditText();
        }

        activity.passwordDialog.show();
    }
}
