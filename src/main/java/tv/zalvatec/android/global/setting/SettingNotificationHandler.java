/*
 * Applies results from the notification setting tasks. Codes 0, 2 and 4 mean a setting was saved
 * and reload the activity in place. Codes 1, 3 and 5 carry an error message in obj.
 */
package tv.zalvatec.android.global.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SettingNotificationHandler extends Handler {
  final SettingNotificationActivity activity;

  SettingNotificationHandler(SettingNotificationActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
      case 2:
      case 4:
        if (activity.progressDialog.isShowing())
          activity.progressDialog.dismiss();

        // 화면 전환을 없애기 위해서 기존 Activity를 refresh 하는 형태로 개발
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // finish() runs before startActivity with the same intent, so the screen is rebuilt as a
        // new instance.
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
        break;
      case 1:
      case 3:
      case 5:
        String notificationErrMessage = String.valueOf(msg.obj);
        // NotificationToastTask shows the error and also dismisses the progress dialog.
        activity.runOnUiThread(new NotificationToastTask(this, notificationErrMessage));
        break;
      default:
        break;
    }
  }
}
