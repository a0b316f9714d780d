package tv.zalvatec.android.global.player;

/**
 * A runnable class that asks the player activity to hide the star banner.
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
        // This only hides the banner. The activity is reached through the poll task's host.
        owner.host.activity.hideStarBanner();
    }
}
