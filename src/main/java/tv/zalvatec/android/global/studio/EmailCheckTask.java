/*
 * Runs the e-mail authentication check on a worker thread and routes the result to the UI thread:
 * code 1 goes on to prepareCast, any other code closes the loading dialog and opens dialog 211
 * with the address.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.CodeInfo;

/**
 * Blocking email-auth check; the result code is kept in emailAuthCode.
 */
class EmailCheckTask implements Runnable {
    final StudioActivity activity;

    EmailCheckTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            CodeInfo result = ApiManager.checkEmailAuth(activity.getApplicationContext());
            activity.emailAuthCode = result.emailAuthCode;
            if (activity.emailAuthCode == 1) {
                activity.runOnUiThread(new RetryTask(this));
            } else {
                activity.runOnUiThread(new ShowEmailDialogTask(this, result));
            }
        } catch (ApiException e) {
            // On an API error the message is passed to error dialog 200, and neither UI task is
            // started.
            Bundle data = new Bundle();
            data.putString("message", e.getMessage());
            activity.showErrorDialog(200, data);
        }
    }
}
