/*
 * Runs on the worker thread that beginBroadcast starts and asks the API for the caster info, then
 * acts on its code. Code 1 resolves the relay host and posts startStream to the main thread. Codes
 * -1000, -1001 and -1002 put the notice's fields into a Bundle and show the dialog with that id. A
 * null result or an ApiException shows dialog 200 with a message, and any other code shows
 * nothing. Every dialog goes through showErrorDialog, which posts it to the UI thread.
 */
package tv.zalvatec.android.global.studio;

import android.os.Bundle;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.ChatRoomInfo;

/**
 * Fetches the caster info (stream key and relay) for a broadcast that begins; blocking, so it runs
 * off the UI thread. A server notice (-1000 to -1002) or a failure is shown as a dialog.
 */
class CasterInfoTask implements Runnable {
    final BaseStudioActivity activity;

    CasterInfoTask(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // One Bundle serves whichever dialog is shown; for dialog 200, onCreateDialog and
        // onPrepareDialog both read its "message" key.
        Bundle data = new Bundle();
        try {
            final ChatRoomInfo info = ApiManager.getCasterInfo(activity);
            // A null result has no code to act on, so it is shown as the generic error.
            if (info == null) {
                data.putString("message", activity.getString(R.string.notify_error_occured));
                activity.showErrorDialog(200, data);
                return;
            }
            switch (info.code) {
                case 1:
                    // The relay's host name is resolved here, off the UI thread; an address stays.
                    String resolved = ApiManager.resolveHostAddress(info.relayHost);
                    // If the lookup returns null, the host string is passed on as it is.
                    final String relayAddress = resolved != null ? resolved : info.relayHost;
                    // startStream must run on the main thread. It checks onAir there, so info that
                    // arrives after the broadcast was ended is dropped.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.startStream(info, relayAddress);
                        }
                    });
                    break;
                case -1000:
                    data.putString("instantNoticeMessage", info.message);
                    data.putString("instantNoticeStartTime", info.startTime);
                    data.putString("instantNoticeEndTime", info.endTime);
                    data.putString("instantNoticeTimeZone", info.timeZone);
                    data.putString("instantNoticeTimeZoneStartTime", info.timeZoneStartTime);
                    data.putString("instantNoticeTimeZoneEndTime", info.timeZoneEndTime);
                    data.putString("instantUrl", info.url);
                    activity.showErrorDialog(-1000, data);
                    break;
                case -1001:
                    data.putString("instantNoticeMessage", info.resetLoginMessage);
                    data.putString("instantUrl", info.resetLoginUrl);
                    // This value is stored as an int, while the other notice fields are strings.
                    data.putInt("reset_login_data", info.resetLoginData);
                    activity.showErrorDialog(-1001, data);
                    break;
                case -1002:
                    data.putString("instantNoticeMessage", info.message);
                    activity.showErrorDialog(-1002, data);
                    break;
            }
        } catch (ApiException e) {
            // The exception's text becomes dialog 200's message, and onPrepareDialog sets it again
            // each time the dialog is shown.
            data.putString("message", e.getMessage());
            activity.showErrorDialog(200, data);
        }
    }
}
