/*
 * Sends the featured-push on/off choice through setFeaturedPush and reports to the activity's
 * handler. It sends code 0 when the call returns 1, or code 1 with the exception message as obj
 * when it throws.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// runnable for enabling or disabling notifications
class EnableNotificationTask implements Runnable {
  final SettingNotificationActivity activity;
  private final boolean enable;

  EnableNotificationTask(SettingNotificationActivity activity, boolean enable) {
    this.activity = activity;
    this.enable = enable;
  }

  @Override
  public void run() {
    Message msg = null;
    try {
      if (ApiManager.setFeaturedPush(activity.getApplicationContext(), enable) == 1) {
        msg = activity.handler.obtainMessage(0);
      }
    } catch (ApiException e) {
      msg = activity.handler.obtainMessage(1, e.getMessage());
    }
    // Any other return value leaves msg null, so the handler is never told.
    if (msg != null)
      activity.handler.sendMessage(msg);
  }
}
