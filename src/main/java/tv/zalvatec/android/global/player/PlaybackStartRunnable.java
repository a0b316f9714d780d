/*
 * Runnable that only shows the activity's media controller, so it can be posted to a handler or
 * the UI thread.
 */
package tv.zalvatec.android.global.player;

  class PlaybackStartRunnable implements Runnable {
    final VODPlayerActivity activity;

    PlaybackStartRunnable(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      activity.showMediaController();
    }
  }
