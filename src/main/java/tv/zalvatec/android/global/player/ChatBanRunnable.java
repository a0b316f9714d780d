package tv.zalvatec.android.global.player;

/**
 * Carries the dropped-frame sample so playDataTester.addDrop can run from a posted Runnable.
 */
class ChatBanRunnable implements Runnable {
    final PlayerActivity activity;
    private final String drop;

    ChatBanRunnable(PlayerActivity activity, String drop) {
        this.activity = activity;
        this.drop = drop;
    }

    @Override
    public void run() {
        this.activity.playDataTester.addDrop(this.drop);
    }
}
