/*
 * Cancel listener for SettingStudioActivity. onCancel does nothing, so cancelling only closes the
 * dialog.
 */
package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

class SettingStudioCancelListener implements DialogInterface.OnCancelListener {
  final SettingStudioActivity activity;

  SettingStudioCancelListener(SettingStudioActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
