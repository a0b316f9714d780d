/*
 * Closes SettingVideoQualityActivity through finish() when the attached view is clicked, acting as
 * its back button.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class VideoQualityBackClickListener implements View.OnClickListener{
  final SettingVideoQualityActivity activity;

  VideoQualityBackClickListener(SettingVideoQualityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
