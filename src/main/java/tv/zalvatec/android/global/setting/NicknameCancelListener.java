/*
 * When the dialog is cancelled, this cancels the activity's current changeTask with interruption
 * allowed; the activity is reached through the nickname task that owns this listener.
 */
package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

class NicknameCancelListener implements DialogInterface.OnCancelListener {
	final SettingChangeNicknameActivity.NicknameChangeTask task;

	NicknameCancelListener(SettingChangeNicknameActivity.NicknameChangeTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.activity.changeTask.cancel(true);
	}

}
