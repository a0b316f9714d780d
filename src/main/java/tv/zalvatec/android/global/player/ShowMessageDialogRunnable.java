/*
 * Shows a managed activity dialog by id from a posted Runnable. A non-null message is put in a new
 * Bundle under the key "message"; a null message calls showDialog with only the id.
 */
package tv.zalvatec.android.global.player;

import android.os.Bundle;

class ShowMessageDialogRunnable implements Runnable {
    final PlayerActivity activity;
    private final String message;
    private final int dialogId;

    ShowMessageDialogRunnable(PlayerActivity activity, String message, int dialogId) {
        this.activity = activity;
        this.message = message;
        this.dialogId = dialogId;
    }

    public void run() {
        if (message != null) {
            Bundle args = new Bundle();
            args.putString("message", message);
            activity.showDialog(dialogId, args);
        } else {
            activity.showDialog(dialogId);
        }
    }
}
