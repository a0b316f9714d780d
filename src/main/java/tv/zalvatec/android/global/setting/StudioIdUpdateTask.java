/*
 * Sends the category string, unchanged, through setBroadcastCategory. It reports code 0 to the
 * studio handler on a return of 1, or code 1 with the exception message when it throws.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// runnable for updating the studio category
class StudioIdUpdateTask implements Runnable {
  final SettingStudioActivity activity;
  private final String category;

  StudioIdUpdateTask(SettingStudioActivity activity, String category) {
    this.activity = activity;
    this.category = category;
  }

  @Override
  public void run() {
    try {
      // Other return values send nothing to the handler.
      if (ApiManager.setBroadcastCategory(activity.getApplicationContext(), category) == 1) {
        activity.handler.sendEmptyMessage(0);
      }
    } catch (ApiException e) {
      Message msg = activity.handler.obtainMessage(1, e.getMessage());
      activity.handler.sendMessage(msg);
    }
  }
}
