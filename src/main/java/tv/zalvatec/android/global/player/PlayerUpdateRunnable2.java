/*
 * Runnable whose only work is calling the activity's hideControls when a handler or view runs it.
 */
package tv.zalvatec.android.global.player;

class PlayerUpdateRunnable2 implements Runnable {
    final PlayerActivity activity;

    PlayerUpdateRunnable2(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideControls();
    }
}
