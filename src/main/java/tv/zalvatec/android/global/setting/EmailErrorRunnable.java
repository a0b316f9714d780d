/*
 * Reports a failed email change on the UI thread: the exception message is stored in a bundle
 * under "message", dialog 13 is shown with that bundle, and the progress dialog is then dismissed.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;

class EmailErrorRunnable implements Runnable {
	final SettingChangeEmailActivity.ChangeEmailTask task;

	private final ApiException error;

	EmailErrorRunnable(SettingChangeEmailActivity.ChangeEmailTask task, ApiException e) {
		super();
		this.task = task;
		this.error = e;
	}

	@Override
	public void run() {
		Bundle args = new Bundle();
		args.putString("message", this.error.getMessage());
		task.activity.showDialog(13, args);
		task.activity.progressDialog.dismiss();
	}

}
