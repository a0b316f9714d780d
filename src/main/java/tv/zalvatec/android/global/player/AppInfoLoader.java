/*
 * Builds a progress dialog from the application context and stores it on the activity. It then
 * sends message 11 to the activity's handler, which turns chat input back on.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.util.DialogUtil;

class AppInfoLoader implements Runnable {
    final PlayerActivity activity;

    AppInfoLoader(PlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.progressDialog = DialogUtil.createProgressDialog(activity
                .getApplicationContext());

        activity.handler.sendEmptyMessage(11);
    }
}
