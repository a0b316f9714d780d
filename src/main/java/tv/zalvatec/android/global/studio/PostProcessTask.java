/*
 * Loads broadcast settings on a worker thread and, when asked, continues on the UI thread with the
 * action chosen by loginRequestType.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

/**
 * Loads broadcast settings. When dispatchLoginRequest is false it only loads and dispatches nothing.
 */
class PostProcessTask implements Runnable {
    final StudioActivity activity;
    private final boolean dispatchLoginRequest;

    PostProcessTask(StudioActivity activity, boolean dispatchLoginRequest) {
        this.activity = activity;
        this.dispatchLoginRequest = dispatchLoginRequest;
    }

    @Override
    public void run() {
        try {
            ApiManager.loadBroadcastSettings(activity.getApplicationContext());
            // The dispatch is reached only when the load returned without throwing.
            if (dispatchLoginRequest) {
                activity.runOnUiThread(new ModeDispatchTask(this));
            }
        } catch (ApiException e) {
            // A failed load shows dialog 213 with the API message; in StudioAlertDialogBuilder
            // that type has just a confirm button with no action bound, so it only closes.
            Bundle data = new Bundle();
            data.putString("message", e.getMessage());
            activity.showErrorDialog(213, data);
        }
    }
}
