/*
 * When the dialog is cancelled, this cancels the activity's current changeEmailTask with
 * interruption allowed; the activity is reached through the task that owns this listener.
 */
package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

class EmailCancelListener implements DialogInterface.OnCancelListener {
	final SettingChangeEmailActivity.ChangeEmailTask task;

	EmailCancelListener(SettingChangeEmailActivity.ChangeEmailTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.activity.changeEmailTask.cancel(true);
	}

}
