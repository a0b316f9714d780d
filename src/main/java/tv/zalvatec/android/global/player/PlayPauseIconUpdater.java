/*
 * Sets the activity's play/pause button image from playerView's current state, and does nothing
 * once playerView is null. The state is read when the runnable executes, not when it was posted.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

  class PlayPauseIconUpdater implements Runnable {
    final VODPlayerActivity activity;

    PlayPauseIconUpdater(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      if (activity.playerView != null) {
        int state = activity.playerView.getState();
        // Playing shows pause; paused, completed and idle show play; any other state keeps the
        // current icon.
        if (state == VODPlayerView.STATE_PLAYING) {
          activity.controlButton.setImageResource(R.drawable.selector_btn_pause01);
        } else if (state == VODPlayerView.STATE_PAUSED || state == VODPlayerView.STATE_COMPLETED
          || state == VODPlayerView.STATE_IDLE) {
          activity.controlButton.setImageResource(R.drawable.selector_btn_play01);
        }
      }
    }
  }
