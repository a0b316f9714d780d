/*
 * Handles the ApiException returned by the account-deletion request, reaching the activity through
 * the DeleteAccountTask it was built with. Either branch ends by dismissing the progress dialog.
 */
package tv.zalvatec.android.global.setting;

import android.os.Bundle;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;

// runnable for showing results of the deletion request
class DeleteAccountResultTask implements Runnable {
  private final ApiException result;
  final SettingDeleteAccountActivity.DeleteAccountTask dTask;

  DeleteAccountResultTask(SettingDeleteAccountActivity.DeleteAccountTask dTask,
                          ApiException result) {
    this.dTask = dTask;
    this.result = result;
  }

  @Override
  public void run() {
    // Sub-code -54 shows no error. Instead the has-real-name preference is set to true and the
    // activity refreshes its real-name views.
    if (result.getSubCode() == -54) {
      PreferenceUtil.putBoolean(dTask.activity.getApplicationContext(),
              dTask.activity.getApplicationContext().getString(R.string.pref_key_has_real_name), true);
      dTask.activity.updateRealNameVisibility();
    }
    else {
      // Every other sub-code shows dialog 13, with the exception message stored under the
      // "message" key.
      Bundle args = new Bundle();
      args.putString("message", result.getMessage());
      dTask.activity.showDialog(13, args);
    }
    dTask.activity.progressDialog.dismiss();
  }
}
