package tv.zalvatec.android.global.player;

/**
 * A runnable class that asks the player activity to hide the star banner and show the next one.
 */
class PlayerUpdateRunnable implements Runnable {

    // Field declarations
    final ChatPollTask owner;

    /**
     * A constructor of PlayerUpdateRunnable Object.
     * @param owner A parent callback object.
     */
    PlayerUpdateRunnable(ChatPollTask owner) {
        this.owner = owner;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Hides the banner, then shows the next gift while the queue holds one; the cycle ends
        // with the queue. The activity is reached through the poll task's host.
        owner.host.activity.hideStarBanner();
        if (!owner.host.activity.starGifts.isEmpty()) {
            owner.host.activity.handler.sendEmptyMessage(30);
        }
    }
}
