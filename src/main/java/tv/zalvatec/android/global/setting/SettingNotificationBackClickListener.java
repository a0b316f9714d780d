/*
 * Closes SettingNotificationActivity through finish() when the attached view is clicked, serving
 * as its back button.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class SettingNotificationBackClickListener implements View.OnClickListener {
  final SettingNotificationActivity activity;

  SettingNotificationBackClickListener(SettingNotificationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
