/*
 * Confirm handler of the local buffer size dialog: it parses the typed number, applies it to the
 * player and to the application, and updates the developer label.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;
import android.text.TextUtils;

import tv.zalvatec.android.global.GlobalZalvatecApplication;

class BufferSizeDialogClickListener implements DialogInterface.OnClickListener {
    final PlayerAlertRunnable parent;

    BufferSizeDialogClickListener(PlayerAlertRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface available, int which) {
        String bufferSize = this.parent.activity.bufferSizeDialog.getEditText().getText().toString();
        // Empty input changes nothing. Text that is not an integer makes Integer.valueOf throw
        // NumberFormatException before anything is set.
        if (!TextUtils.isEmpty(bufferSize)) {
            // The same value goes to the player and to the application's bufferingSize.
            this.parent.activity.player.setBufferingSize(Integer.valueOf(bufferSize));
            ((GlobalZalvatecApplication) this.parent.activity.getApplicationContext()).bufferingSize = Integer.valueOf(bufferSize);
            // The label shows the raw text, e.g. "Local Buffer Size : 300".
            this.parent.activity.developerLocalBuffer.setText("Local Buffer Size : " + bufferSize);
        }
    }
}
