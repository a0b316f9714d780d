/*
 * Click listener that closes SettingActivity by finishing it, whichever view was clicked.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class SettingCloseListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingCloseListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
