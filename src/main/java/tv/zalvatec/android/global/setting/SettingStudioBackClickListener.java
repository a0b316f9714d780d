/*
 * Closes SettingStudioActivity through finish() when the attached view is clicked, acting as its
 * back button.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class SettingStudioBackClickListener implements View.OnClickListener {
  final SettingStudioActivity activity;

  SettingStudioBackClickListener(SettingStudioActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
