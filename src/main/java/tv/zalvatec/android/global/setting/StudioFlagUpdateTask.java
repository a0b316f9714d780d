/*
 * Sends the age-restricted flag through setAgeRestricted. It reports code 0 to
 * SettingStudioHandler when the call returns 1, or code 1 carrying the exception message when it
 * throws.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// runnable for updating the studio's age-restricted flag
class StudioFlagUpdateTask implements Runnable {
  final SettingStudioActivity activity;
  private final boolean ageRestricted;

  StudioFlagUpdateTask(SettingStudioActivity activity, boolean ageRestricted) {
    this.activity = activity;
    this.ageRestricted = ageRestricted;
  }

  @Override
  public void run() {
    // API 호출
    try {
      // A return value other than 1 sends no message, so the screen is neither reloaded nor shown
      // an error.
      if (ApiManager.setAgeRestricted(activity.getApplicationContext(), ageRestricted) == 1) {
        activity.handler.sendEmptyMessage(0);
      }
    } catch (ApiException e) {
      Message msg = activity.handler.obtainMessage(1, e.getMessage());
      activity.handler.sendMessage(msg);
    }
  }
}
