/*
 * Sends the silent-mode start time string, unchanged, to setSilentStart. It reports through the
 * handler with codes 2 and 3, which it shares with the silent-mode and end-time tasks, so the
 * handler cannot tell which of them finished.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// runnable for updating the silent-mode start time
class NotificationMessageTask implements Runnable {
  final SettingNotificationActivity activity;
  private final String startTime;

  NotificationMessageTask(SettingNotificationActivity activity, String startTime) {
    this.activity = activity;
    this.startTime = startTime;
  }

  @Override
  public void run() {
    // API 호출
    Message msg = null;
    try {
      if (ApiManager.setSilentStart(activity.getApplicationContext(), startTime) == 1) {
        msg = activity.handler.obtainMessage(2);
      }
    } catch (ApiException e) {
      msg = activity.handler.obtainMessage(3, e.getMessage());
    }
    // When setSilentStart returns anything but 1, no message is sent.
    if (msg != null)
      activity.handler.sendMessage(msg);
  }
}
