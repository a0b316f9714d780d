/*
 * Cancel listener for a SettingActivity dialog; its onCancel does nothing, so cancelling only
 * closes the dialog.
 */
package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

class SettingCancelListener implements DialogInterface.OnCancelListener {
	final SettingActivity activity;

	SettingCancelListener(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}
