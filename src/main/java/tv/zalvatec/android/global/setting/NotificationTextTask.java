/*
 * Sends the silent-mode end time string, unchanged, to setSilentEnd. It reports code 2 on a return
 * of 1, or code 3 with the exception message. These codes are shared with the silent-mode and
 * start-time tasks.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// runnable for updating the silent-mode end time
class NotificationTextTask implements Runnable {
  final SettingNotificationActivity activity;
  private final String endTime;

  NotificationTextTask(SettingNotificationActivity activity, String endTime) {
    this.activity = activity;
    this.endTime = endTime;
  }

  @Override
  public void run() {
    // API 호출
    Message msg = null;
    try {
      if (ApiManager.setSilentEnd(activity.getApplicationContext(), endTime) == 1) {
        msg = activity.handler.obtainMessage(2);
      }
    } catch (ApiException e) {
      msg = activity.handler.obtainMessage(3, e.getMessage());
    }
    // A return value other than 1 sends nothing to the handler.
    if (msg != null)
      activity.handler.sendMessage(msg);
  }
}
