/*
 * Applies results from the studio update tasks. Code 0 means a change was saved and reloads
 * SettingStudioActivity in place; code 1 carries an error message that StudioToastTask shows.
 */
package tv.zalvatec.android.global.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SettingStudioHandler extends Handler {
  final SettingStudioActivity activity;

  SettingStudioHandler(SettingStudioActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        // progressDialog is null-checked before isShowing, since this path can run without one.
        if (activity.progressDialog != null) {
          if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        }

        // 화면 전환을 없애기 위해서 기존 Activity를 refresh 하는 형태로 개발
        Intent intent = activity.getIntent();
        activity.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Finishing before starting the same intent rebuilds the screen as a new instance.
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
        break;
      case 1:
        String message = String.valueOf(msg.obj);
        activity.runOnUiThread(new StudioToastTask(this, message));
        break;
      default:
        break;
    }
  }
}
