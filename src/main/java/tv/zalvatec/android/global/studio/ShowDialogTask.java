/*
 * Shows a managed dialog by id; wrapped as a Runnable so the call can be posted to the UI thread.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

class ShowDialogTask implements Runnable {
    final BaseStudioActivity activity;
    private final Bundle bundle;
    private final int dialogId;

    ShowDialogTask(BaseStudioActivity activity, Bundle bundle, int dialogId) {
        this.activity = activity;
        this.bundle = bundle;
        this.dialogId = dialogId;
    }

    @Override
    public void run() {
        // A null bundle falls back to the showDialog overload that takes only the id.
        if (bundle != null) {
            activity.showDialog(dialogId, bundle);
        } else {
            activity.showDialog(dialogId);
        }
    }
}
