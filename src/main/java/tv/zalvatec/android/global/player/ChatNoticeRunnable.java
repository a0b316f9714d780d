package tv.zalvatec.android.global.player;

/**
 * Carries the bandwidth sample so playDataTester.addStreamBandwidth can run from a posted Runnable.
 */
class ChatNoticeRunnable implements Runnable {
    final PlayerActivity activity;
    private final String bandwidth;

    ChatNoticeRunnable(PlayerActivity activity, String bandwidth) {
        this.activity = activity;
        this.bandwidth = bandwidth;
    }

    @Override
    public void run() {
        this.activity.playDataTester.addStreamBandwidth(this.bandwidth);
    }
}
