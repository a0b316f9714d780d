/*
 * Runs on the UI thread when the e-mail check returned a code other than 1: it closes the loading
 * dialog if showing, then opens dialog 211.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

import tv.zalvatec.android.global.model.CodeInfo;

class ShowEmailDialogTask implements Runnable {
    final EmailCheckTask parent;
    private final CodeInfo result;

    ShowEmailDialogTask(EmailCheckTask task, CodeInfo result) {
        this.parent = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!(parent.activity.loadingDialog == null || !parent.activity.loadingDialog.isShowing() || parent.activity.loadingDialog == null)) {
            parent.activity.loadingDialog.dismiss();
        }
        Bundle data = new Bundle();
        // The address from the check result is passed under the "email" key for the dialog to
        // read.
        data.putString("email", result.email);
        parent.activity.showDialog(211, data);
    }
}
