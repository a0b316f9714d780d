package tv.zalvatec.android.global.player;

/**
 * Carries the text so showNotice can run from a posted Runnable.
 */
class ChatNoticeRunnable implements Runnable {
    final PlayerActivity activity;
    private final String text;

    ChatNoticeRunnable(PlayerActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        this.activity.userLogin.addStreamBandwidth(this.text);
    }
}
