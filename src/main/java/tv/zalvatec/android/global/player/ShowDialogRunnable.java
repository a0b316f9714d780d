/*
 * Holds a dialog id and its argument bundle so that activity.showDialog(id, args) can run later
 * from a posted Runnable.
 */
package tv.zalvatec.android.global.player;

import android.os.Bundle;

class ShowDialogRunnable implements Runnable {
    final PlayerActivity activity;
    private final int dialogId;
    private final Bundle args;

    ShowDialogRunnable(PlayerActivity activity, int dialogId, Bundle args) {
        this.activity = activity;
        this.dialogId = dialogId;
        this.args = args;
    }

    public void run() {
        activity.showDialog(dialogId, args);
    }

}
