package tv.zalvatec.android.global.player;

/**
 * A runnable class that set the value within the parent object to false.
 */
class ResetFlagRunnable implements Runnable {

    // Field declarations
    final ChatCallback player;

    /**
     * A constructor of ResetFlagRunnable Object.
     * @param player A parent callback object.
     */
    ResetFlagRunnable(ChatCallback player) {
        // run() only clears the connected flag. It closes nothing and posts no chat message.
        this.player = player;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Update the connection flag
        player.connected = false;
    }
}
