/*
 * Click listener that closes the account info screen by finishing its activity, whichever view was
 * clicked.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class AccountInfoCloseListener implements View.OnClickListener {
	final SettingAccountInfoActivity activity;

	AccountInfoCloseListener(SettingAccountInfoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
