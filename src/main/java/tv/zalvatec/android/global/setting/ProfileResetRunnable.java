/*
 * Background logout that calls ApiManager.logout and posts ProfileResetFinisher to the UI thread
 * only when the result is 1; any other result leaves session and screen untouched, and an
 * ApiException is only printed.
 */
package tv.zalvatec.android.global.setting;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class ProfileResetRunnable implements Runnable {
	final SettingAccountInfoActivity activity;

	ProfileResetRunnable(SettingAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			int result = ApiManager.logout(activity.getApplicationContext());

			if (result == 1) {
				activity.runOnUiThread(new ProfileResetFinisher(this));
			}

		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

}
