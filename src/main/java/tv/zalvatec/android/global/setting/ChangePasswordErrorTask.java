/*
 * Reports a failed password change. run() puts the ApiException's message into a Bundle under the
 * "message" key and passes it to the owning activity as the argument for dialog 13. It then
 * dismisses the activity's progress dialog.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;

import tv.zalvatec.android.global.api.ApiException;

// runnable for showing password update error messages
class ChangePasswordErrorTask implements Runnable {
  private final ApiException e;
  final SettingChangePasswordActivity.PasswordChangeTask pcTask;

  ChangePasswordErrorTask(SettingChangePasswordActivity.PasswordChangeTask pcTask, ApiException e) {
    this.pcTask = pcTask;
    this.e = e;
  }

  @Override
  public void run() {
    Bundle args = new Bundle();
    args.putString("message", e.getMessage());
    pcTask.activity.showDialog(13, args);
    pcTask.activity.progressDialog.dismiss();
  }
}
