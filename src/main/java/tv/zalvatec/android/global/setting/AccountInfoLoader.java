/*
 * Background task that fetches the account email through ApiManager and hands it to
 * SummaryUpdateRunnable on the UI thread, which shows it as the email preference's summary.
 */
package tv.zalvatec.android.global.setting;

import android.text.TextUtils;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class AccountInfoLoader implements Runnable {
	final SettingAccountInfoActivity activity;

	AccountInfoLoader(SettingAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String email = ApiManager.getAccountEmail(activity);
			// A null or empty email leaves the summary unchanged, and an ApiException is only
			// printed.
			if (!TextUtils.isEmpty(email)) {
				activity.runOnUiThread(new SummaryUpdateRunnable(this, email));
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

}
