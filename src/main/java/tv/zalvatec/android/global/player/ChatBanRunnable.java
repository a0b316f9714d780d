package tv.zalvatec.android.global.player;

/**
 * Carries the text so banUser can run from a posted Runnable.
 */
class ChatBanRunnable implements Runnable {
    final PlayerActivity activity;
    private final String text;

    ChatBanRunnable(PlayerActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        this.activity.userLogin.addDrop(this.text);
    }
}
