/*
 * Asks the API to send an authentication e-mail, from a worker thread. Result 1 closes both the
 * loading and the current dialog; other results leave them open. An API error closes only the
 * loading dialog and shows error dialog 200 with the message.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class NetworkCheckTask implements Runnable {
    final StudioActivity activity;

    NetworkCheckTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (ApiManager.requestEmailAuth(activity.getApplicationContext()) == 1) {
                activity.runOnUiThread(new DismissDialogsTask(this));
            }
        } catch (ApiException e) {
            activity.runOnUiThread(new DismissProgressTask(this));
            Bundle data = new Bundle();
            data.putString("message", e.getMessage());
            activity.showErrorDialog(200, data);
        }
    }
}
