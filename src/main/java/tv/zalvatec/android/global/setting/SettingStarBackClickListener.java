/*
 * Closes SettingStarActivity through finish() when the attached view is clicked, acting as its
 * back button.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class SettingStarBackClickListener implements View.OnClickListener {
  final SettingStarActivity activity;

  SettingStarBackClickListener(SettingStarActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
