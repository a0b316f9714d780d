/*
 * Saves the current text of the description field. It marks the activity as saving and calls
 * updateDescription. Code 0 goes to the handler only when the call returns 1; any other value, or
 * an ApiException, sends code 1.
 */
package tv.zalvatec.android.global.setting;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class DescriptionSubmitTask implements Runnable {
  final DescriptionActivity activity;

  DescriptionSubmitTask(DescriptionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.saving = true;
    try {
      if (ApiManager.updateDescription(activity.getApplicationContext(), activity.descriptionEdit.getText().toString()) == 1) {
        activity.handler.sendEmptyMessage(0);
      } else {
        activity.handler.sendEmptyMessage(1);
      }
    } catch (ApiException e) {
      Logger.error("DescriptionActivity", e.getMessage());
      activity.handler.sendEmptyMessage(1);
    }
  }
}
