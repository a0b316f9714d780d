/*
 * Cancel listener for SettingNotificationActivity. Its onCancel is empty, so cancelling the dialog
 * has no effect beyond closing it.
 */
package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

class SettingNotificationCancelListener implements DialogInterface.OnCancelListener {
  final SettingNotificationActivity activity;

  SettingNotificationCancelListener(SettingNotificationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
  }
}
