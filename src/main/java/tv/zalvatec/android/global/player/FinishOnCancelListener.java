/*
 * When the dialog it is attached to is cancelled, marks loading as cancelled and then finishes the
 * activity.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

  class FinishOnCancelListener implements DialogInterface.OnCancelListener {
    final VODPlayerActivity activity;

    FinishOnCancelListener(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
      // Setting loadingCancelled first suppresses the toast in ActivityHandler's -1 case.
      activity.loadingCancelled = true;
      activity.finish();
    }
  }
