/*
 * Does nothing on click. It fills the password dialog's confirm slot until the show listener
 * attaches the real handling.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final PasswordDialogRunnable parent;

    IgnoreClickListener(PasswordDialogRunnable parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int i) {
    }
}
