/*
 * Shows an ApiException's message in dialog id 13 of a nickname-change task's activity, with the
 * id and "message" key that SettingBaseActivity's dialog code handles, then dismisses that
 * activity's progress dialog.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;

class ShowMessageRunnable implements Runnable {

	private final ApiException exception;

	ShowMessageRunnable(final SettingChangeNicknameActivity.NicknameChangeTask nicknameChangeTask, final ApiException exception) {
		this.task = nicknameChangeTask;
		this.exception = exception;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		bundle.putString("message", this.exception.getMessage());
		this.task.activity
				.showDialog(13, bundle);
		this.task.activity.progressDialog.dismiss();
	}

	final SettingChangeNicknameActivity.NicknameChangeTask task;
}
