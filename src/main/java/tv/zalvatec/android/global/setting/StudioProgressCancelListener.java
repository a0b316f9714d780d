/*
 * When the progress dialog it is attached to is cancelled, cancels the activity's categoryTask,
 * reached through the LoadCategoryTask it was built with.
 */
package tv.zalvatec.android.global.setting;

import android.content.DialogInterface;

class StudioProgressCancelListener implements DialogInterface.OnCancelListener {
  final SettingStudioActivity.LoadCategoryTask lcTask;

  StudioProgressCancelListener(SettingStudioActivity.LoadCategoryTask lcTask) {
    this.lcTask = lcTask;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    lcTask.activity.categoryTask.cancel(true);
  }
}
