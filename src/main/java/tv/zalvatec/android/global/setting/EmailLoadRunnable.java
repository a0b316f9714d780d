/*
 * Background task that stores the account email, fetched through ApiManager, in the activity's
 * savedEmail field; on ApiException the field keeps its previous value and the trace is printed.
 */
package tv.zalvatec.android.global.setting;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class EmailLoadRunnable implements Runnable {
	final SettingChangeEmailActivity activity;

	EmailLoadRunnable(SettingChangeEmailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.savedEmail = ApiManager.getAccountEmail(this.activity);
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

}
