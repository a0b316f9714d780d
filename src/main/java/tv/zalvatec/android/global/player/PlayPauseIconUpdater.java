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
        // State 2 shows pause; states 3, 5 and 0 show play; any other state keeps the current
        // icon.
        if (state == 2) {
          activity.controlButton.setImageResource(R.drawable.selector_btn_pause01);
        } else if (state == 3 || state == 5
          || state == 0) {
          activity.controlButton.setImageResource(R.drawable.selector_btn_play01);
        }
      }
    }
  }
