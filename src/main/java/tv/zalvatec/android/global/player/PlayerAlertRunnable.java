/*
 * Shows the local buffer size input dialog, creating it once and storing it on the activity so
 * later runs reuse it. Confirm goes to BufferSizeDialogClickListener, which reads the typed text
 * back through activity.bufferSizeDialog.
 */
package tv.zalvatec.android.global.player;

import android.text.InputType;

import kr.co.nowcom.core.ui.dialog.InputDialog;

import tv.zalvatec.android.global.R;

class PlayerAlertRunnable implements Runnable {
    final PlayerActivity activity;

    PlayerAlertRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message, input type and listener are set only on creation; later runs just show the same
        // dialog again.
        if (this.activity.bufferSizeDialog == null) {
            this.activity.bufferSizeDialog = new InputDialog(this.activity);
            this.activity.bufferSizeDialog.setMessage("Please insert local buffer size.\nRange:120~999");
            // The keyboard offers digits.
            this.activity.bufferSizeDialog.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
            this.activity.bufferSizeDialog.setConfirmButton(R.string.button_confirm, new BufferSizeDialogClickListener(this));
        }
        this.activity.bufferSizeDialog.show();
    }
}
