package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

// cancel listener for the password update progress dialog
class ChangePasswordCancelListener implements DialogInterface.OnCancelListener {
  /**
   * Held only to reach the activity; cancelling acts on the activity's changeTask field.
   */
  final SettingChangePasswordActivity.PasswordChangeTask pcTask;

  ChangePasswordCancelListener(SettingChangePasswordActivity.PasswordChangeTask pcTask) {
    this.pcTask = pcTask;
  }

  /**
   * Interrupts the activity's changeTask when the progress dialog is cancelled.
   */
  @Override
  public void onCancel(DialogInterface dialog) {
    // cancel the changeTask
    pcTask.activity.changeTask.cancel(true);
  }
}
