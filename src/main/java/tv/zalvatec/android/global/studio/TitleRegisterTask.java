/*
 * Sends the new title to the API on a worker thread and reports back on the UI thread: result 1
 * updates the field and toasts success, while an API error toasts failure.
 */
package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class TitleRegisterTask implements Runnable {
    final TitleLayout layout;
    private final StudioActivity activity;
    private final String title;

    TitleRegisterTask(TitleLayout layout, StudioActivity activity, String title) {
        this.layout = layout;
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        try {
            // Any result other than 1 shows nothing at all.
            if (ApiManager.setBroadcastTitle(activity, title) == 1) {
                activity.runOnUiThread(new TitleRegisteredToast(this, title, activity));
            }
        } catch (ApiException e) {
            activity.runOnUiThread(new TitleRegisterFailedToast(this, activity));
        }
    }
}
