/*
 * Runnable that shows a dialog on the activity by id, passing a non-null message in a Bundle under
 * the key "message" and otherwise calling showDialog with no arguments.
 */
package tv.zalvatec.android.global;

import android.os.Bundle;

class ShowDialogMessageTask implements Runnable {

    final BaseActivity2 activity;
    private final String message;
    private final int dialogId;

    ShowDialogMessageTask(BaseActivity2 activity, String message, int id) {
        this.activity = activity;
        this.message = message;
        this.dialogId = id;
    }

    @Override
    public void run() {

        if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putString("message", message);
            activity.showDialog(dialogId, bundle);
        } else {
            activity.showDialog(dialogId);
        }

    }

}
