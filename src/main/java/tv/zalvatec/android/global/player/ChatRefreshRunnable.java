package tv.zalvatec.android.global.player;

/**
 * Lets playDataTester.onInitDone() be posted to run on another thread.
 */
class ChatRefreshRunnable implements Runnable {
    final PlayerActivity activity;

    ChatRefreshRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.playDataTester.onInitDone();
    }
}
