/*
 * Sends the broadcast title, unchanged, through setBroadcastTitle. It reports code 0 to the studio
 * handler when the call returns 1, or code 1 with the exception message when it throws.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// runnable for updating the broadcast title
class StudioNameUpdateTask implements Runnable {
  final SettingStudioActivity activity;
  private final String title;

  StudioNameUpdateTask(SettingStudioActivity activity, String title) {
    this.activity = activity;
    this.title = title;
  }

  @Override
  public void run() {
    try {
      // Other return values send no message.
      if (ApiManager.setBroadcastTitle(activity.getApplicationContext(), title) == 1) {
        activity.handler.sendEmptyMessage(0);
      }
    } catch (ApiException e) {
      Message msg = activity.handler.obtainMessage(1, e.getMessage());
      activity.handler.sendMessage(msg);
    }
  }
}
