/*
 * Gives playerView the activity's videoElement as its url, then calls togglePlayback;
 * togglePlayback runs even when playerView is null.
 */
package tv.zalvatec.android.global.player;

  class UrlLoadRunnable implements Runnable {
    final VODPlayerActivity activity;

    UrlLoadRunnable(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
      if (activity.playerView != null) {
        activity.playerView.setUrl(activity.videoElement);
      }
      activity.togglePlayback();
    }
  }
