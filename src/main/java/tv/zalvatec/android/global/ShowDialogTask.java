/*
 * Runnable that shows the activity's dialog with the given id, passing the stored Bundle
 * unchanged, null included.
 */
package tv.zalvatec.android.global;

import android.os.Bundle;

class ShowDialogTask implements Runnable {
    final BaseActivity2 activity;
    private final int dialogId;
    private final Bundle args;
    ShowDialogTask(BaseActivity2 activity, int id, Bundle args) {
        this.activity = activity;
        this.dialogId = id;
        this.args = args;
    }
    @Override
    public void run() {
        activity.showDialog(dialogId, args);
    }
}
