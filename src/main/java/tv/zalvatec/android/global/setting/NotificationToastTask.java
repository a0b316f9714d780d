/*
 * Posted to the UI thread by SettingNotificationHandler for error codes 1, 3 and 5. It closes the
 * activity's progress dialog if it is still showing, then toasts the error text.
 */
package tv.zalvatec.android.global.setting;

import android.widget.Toast;

class NotificationToastTask implements Runnable {
  final SettingNotificationHandler handler;
  private final String notificationErrMessage;

  NotificationToastTask(SettingNotificationHandler handler, String notificationErrMessage) {
    this.handler = handler;
    this.notificationErrMessage = notificationErrMessage;
  }

  @Override
  public void run() {
    if (handler.activity.progressDialog.isShowing())
      handler.activity.progressDialog.dismiss();
    Toast.makeText(handler.activity, notificationErrMessage, Toast.LENGTH_SHORT).show();
  }
}
