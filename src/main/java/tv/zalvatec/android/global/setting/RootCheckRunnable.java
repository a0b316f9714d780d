/*
 * Background call to ApiManager.startApp, started from RootPreferenceActivity.onResume when the
 * stored date is not today's; an ApiException is logged under the activity's tag and otherwise
 * ignored.
 */
package tv.zalvatec.android.global.setting;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class RootCheckRunnable implements Runnable {
	final RootPreferenceActivity activity;

	RootCheckRunnable(RootPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ApiManager.startApp(activity.getApplicationContext());
		} catch (ApiException e) {
			Logger.error("RootPreferenceActivity", "check failed.", e);
		}
	}

}
