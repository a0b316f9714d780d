/*
 * Restores a saved sign-in on the thread that runs it, chosen by the stored sign-in status: 1
 * calls loginWithSavedId, 2 loginWithSavedFacebook and 3 loginWithSavedTwitter. Any other status,
 * such as the -1 that SessionUtil.clearSession writes, does nothing. Only a failed login is
 * reported, through the callback on this same worker thread; success calls nothing.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class SessionChecker implements Runnable {

    private final Context context;
    private final SessionUtil.SessionCallback callback;

    SessionChecker(final Context context, final SessionUtil.SessionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {

        ApiException error = null;

        int status = PreferenceUtil.getInt(context, context.getString(R.string.pref_key_sign_in_status));
        switch (status) {

            case 1:
                try {
                    ApiManager.loginWithSavedId(context);
                } catch (ApiException e) {
                    error = e;
                }

                break;

            case 2:
                try {
                    ApiManager.loginWithSavedFacebook(context);
                } catch (ApiException e) {
                    error = e;
                }

                break;

            case 3:
                try {
                    ApiManager.loginWithSavedTwitter(context);
                } catch (ApiException e) {
                    error = e;
                }

                break;
        }

        if (error != null) {
            callback.onSessionError(error);
        }
    }
}
