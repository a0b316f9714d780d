package tv.zalvatec.android.global.player;

/**
 * Carries the frame-rate sample so playDataTester.addFps can run from a posted Runnable.
 */
class ChatSendRunnable implements Runnable {
    final PlayerActivity activity;
    private final String fps;

    ChatSendRunnable(PlayerActivity activity, String fps) {
        this.activity = activity;
        this.fps = fps;
    }

    @Override
    public void run() {
        this.activity.playDataTester.addFps(this.fps);
    }
}
