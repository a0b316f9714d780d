/*
 * Finishes the activity that owns the password dialog, so cancelling the password prompt closes
 * the whole player screen.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final PasswordDialogRunnable parent;

    CancelClickListener(PasswordDialogRunnable parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int i) {
        parent.activity.finish();
    }
}
