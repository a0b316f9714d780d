/*
 * Session callback given to SessionUtil.checkSession; it hands any session error to
 * UiResultRunnable, which calls the activity's handleError and so clears the session.
 */
package tv.zalvatec.android.global.setting;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.image.SessionUtil;

class SecurityCheckForwarder implements SessionUtil.SessionCallback {
	final RootPreferenceActivity activity;

	SecurityCheckForwarder(RootPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSessionError(ApiException result) {
		// Handle the result on the UI thread
		activity.runOnUiThread(new UiResultRunnable(this, result));

	}

}
