/*
 * Closes SettingTermsActivity through finish() when the attached view is clicked, acting as its
 * back button.
 */
package tv.zalvatec.android.global.setting;

import android.view.View;

class SettingTermsBackClickListener implements View.OnClickListener {
  final SettingTermsActivity activity;

  SettingTermsBackClickListener(SettingTermsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.finish();
  }
}
