/*
 * Closes SettingItemActivity through finish() when the attached view is clicked, acting as the
 * screen's back button.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class SettingItemBackClickListener implements View.OnClickListener{
  final SettingItemActivity activity;

  SettingItemBackClickListener(SettingItemActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
