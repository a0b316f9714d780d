/*
 * Wraps activity.releasePlayer(false) in a Runnable so the release can be posted to a thread or
 * handler.
 */
package tv.zalvatec.android.global.player;

class ReleasePlayerRunnable implements Runnable {
    final PlayerActivity activity;

    ReleasePlayerRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.releasePlayer(false);
    }
}
