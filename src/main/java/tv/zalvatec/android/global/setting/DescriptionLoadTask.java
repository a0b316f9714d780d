/*
 * Loads the signed-in user's description off the handler's thread and reports to the activity's
 * handler. Message 2 carries the description as obj, and message 3 says nothing was loaded.
 */
package tv.zalvatec.android.global.setting;

import android.content.Context;
import android.os.Message;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.UserInfo2;

class DescriptionLoadTask implements Runnable {
  final DescriptionActivity activity;

  DescriptionLoadTask(DescriptionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Context appContext = activity.getApplicationContext();
    final String userID = PreferenceUtil.getString(appContext,
            appContext.getString(R.string.pref_key_user_id));
    try {
      UserInfo2 userInfo = ApiManager.getMyPageInfo(appContext, userID);
      // A null info is reported to the handler the same way as a request error.
      if (userInfo != null) {
        final Message msg = activity.handler.obtainMessage(2, userInfo.description);
        activity.handler.sendMessage(msg);
      } else {
        activity.handler.sendEmptyMessage(3);
      }
    } catch(ApiException e) {
      // The exception is only logged. The handler receives the same code 3 as for a null result,
      // so the progress dialog just closes and no error text is shown.
      Logger.error("DescriptionActivity", e.getMessage());
      activity.handler.sendEmptyMessage(3);
    }
  }
}
