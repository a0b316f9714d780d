/*
 * Sends the hide-from-list flag through setHideFromList. It sends SettingStudioHandler code 0 when
 * the call returns 1, or code 1 with the exception message when it throws.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class StudioDescriptionUpdateTask implements Runnable {
  final SettingStudioActivity activity;
  private final boolean hidden;

  StudioDescriptionUpdateTask(SettingStudioActivity activity, boolean hidden) {
    this.activity = activity;
    this.hidden = hidden;
  }

  @Override
  public void run() {
    // API 호출
    try {
      // Any other return value sends nothing, so the handler neither reloads nor closes the
      // progress dialog.
      if (ApiManager.setHideFromList(activity.getApplicationContext(), hidden) == 1) {
        activity.handler.sendEmptyMessage(0);
      }
    } catch (ApiException e) {
      Message msg = activity.handler.obtainMessage(1, e.getMessage());
      activity.handler.sendMessage(msg);
    }
  }
}
