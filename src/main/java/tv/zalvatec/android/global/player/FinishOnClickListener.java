/*
 * Positive-button listener built by AlertRunnable. The dialog closes either way, and the activity
 * finishes only when finishOnConfirm is true; AlertRunnable passes its cancelable flag in as that
 * value.
 */
package tv.zalvatec.android.global.player;

import android.content.DialogInterface;

  class FinishOnClickListener implements DialogInterface.OnClickListener {
    final AlertRunnable owner;
    private final boolean finishOnConfirm;

    FinishOnClickListener(AlertRunnable alertRunnable,
      boolean finishOnConfirm) {
    	owner = alertRunnable;
      this.finishOnConfirm = finishOnConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (finishOnConfirm) {
    	  owner.activity.finish();
      }
    }
  }
