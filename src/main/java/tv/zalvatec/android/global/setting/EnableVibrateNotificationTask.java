/*
 * Sends the silent-mode on/off choice through setSilentMode. It reports code 2 when the call
 * returns 1, or code 3 with the exception message. The silent start-time and end-time tasks use
 * the same two codes.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class EnableVibrateNotificationTask implements Runnable {
  final SettingNotificationActivity activity;
  private final boolean enable;

  EnableVibrateNotificationTask(SettingNotificationActivity activity, boolean enable) {
    this.activity = activity;
    this.enable = enable;
  }

  @Override
  public void run() {
    // API 호출
    Message msg = null;
    try {
      if (ApiManager.setSilentMode(activity.getApplicationContext(), enable) == 1) {
        msg = activity.handler.obtainMessage(2);
      }
    } catch (ApiException e) {
      msg = activity.handler.obtainMessage(3, e.getMessage());
    }
    // Other return values send no message.
    if (msg != null)
      activity.handler.sendMessage(msg);
  }
}
