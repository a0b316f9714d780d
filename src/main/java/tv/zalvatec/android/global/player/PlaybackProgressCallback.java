package tv.zalvatec.android.global.player;

import android.view.View;

import kr.co.nowcom.core.timer.RepeatTimer;
import kr.co.nowcom.core.util.TimeUtil;

class PlaybackProgressCallback implements RepeatTimer.Listener {
    final VODPlayerActivity activity;

    PlaybackProgressCallback(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onTick() {
      if (activity.playerView != null) {
        int state = activity.playerView.getState();
        // Updates happen only while playing or paused; other states leave the texts and bar
        // untouched.
        if (state == VODPlayerView.STATE_PLAYING || state == VODPlayerView.STATE_PAUSED) {
          final int currentTime = activity.playerView.getCurrentPosition();

          // Ticks are ignored until the position is positive and past targetPosition; the first
          // such tick closes the loading dialog.
          if (currentTime > 0 && activity.targetPosition < currentTime) {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
              activity.runOnUiThread(new DismissDialogRunnable(this));
            }

            final int totalTime = activity.playerView.getDuration();
            // A zero duration shows placeholders instead of dividing by zero.
            if (totalTime == 0) {
              activity.playingTimeText.setText("--:--:--");
              activity.remainTimeText.setText("--:--:--");
            } else {
              final String current = TimeUtil.format(currentTime);
              String totalTimeText = TimeUtil.format(totalTime);
              activity.playingTimeText.setText(current);
              activity.remainTimeText.setText(totalTimeText);
              // Progress is in thousandths of the duration, computed as a long so it cannot
              // overflow. 30000 of 120000 gives 250.
              long pos = (1000l * currentTime / totalTime);
              activity.playerSeekBar.setProgress((int) pos);

              // While paused the time texts are hidden on every second tick.
              if (activity.playerView.getState() == VODPlayerView.STATE_PAUSED) {
                // blinkCount goes 1 (visible), then 2 (hidden, reset to 0).
                activity.blinkCount++;
                if (activity.blinkCount == 2) {
                  activity.blinkCount = 0;
                  activity.playingTimeText.setVisibility(View.INVISIBLE);
                  activity.remainTimeText.setVisibility(View.INVISIBLE);
                } else {
                  activity.playingTimeText.setVisibility(View.VISIBLE);
                  activity.remainTimeText.setVisibility(View.VISIBLE);
                }
              } else {
                // Outside pause the texts are always made visible, so they never stay hidden
                // after the blink.
                activity.playingTimeText.setVisibility(View.VISIBLE);
                activity.remainTimeText.setVisibility(View.VISIBLE);
              }
            }
          }
        }
      } // end if playerView != null
    }

    @Override
    public void onStop() {}
  };
