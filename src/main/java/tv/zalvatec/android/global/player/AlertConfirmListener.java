/*
 * Positive-button handler for the alert that ShowAlertRunnable builds. When it is constructed with
 * finish set, confirming closes the player activity through the parent's player; otherwise the
 * click does nothing.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

class AlertConfirmListener implements DialogInterface.OnClickListener {

    private final boolean finishOnConfirm;
    final ShowAlertRunnable parent;

    AlertConfirmListener(ShowAlertRunnable parent, boolean finish) {
        this.parent = parent;

        finishOnConfirm = finish;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (finishOnConfirm) {
            parent.player.finish();
        }
    }
}
