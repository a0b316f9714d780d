/*
 * UI-thread step queued by SettingHandler for load errors: it dismisses the activity's progress
 * dialog, then shows dialog 13 with the bundle holding the error message.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;

class DismissDialogRunnable implements Runnable {
	final SettingHandler handler;

	private final Bundle args;

	DismissDialogRunnable(SettingHandler handler, Bundle args) {
		super();
		this.handler = handler;
		this.args = args;
	}

	public void run() {
		this.handler.activity.progressDialog.dismiss();
		this.handler.activity.showDialog(13, this.args);
	}

}
