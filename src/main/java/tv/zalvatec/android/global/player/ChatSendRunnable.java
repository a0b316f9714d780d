package tv.zalvatec.android.global.player;

/**
 * Carries the text so sendChat can run from a posted Runnable.
 */
class ChatSendRunnable implements Runnable {
    final PlayerActivity activity;
    private final String text;

    ChatSendRunnable(PlayerActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        this.activity.userLogin.addFps(this.text);
    }
}
