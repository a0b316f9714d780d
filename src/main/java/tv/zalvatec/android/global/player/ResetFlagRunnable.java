package tv.zalvatec.android.global.player;

/**
 * A runnable class that set the value within the parent object to false.
 */
class ResetFlagRunnable implements Runnable {

    // Field declarations
    final ChatCallback callback;

    /**
     * A constructor of ResetFlagRunnable Object.
     * @param callback A parent callback object.
     */
    ResetFlagRunnable(ChatCallback callback) {
        // run() only clears the connected flag. It closes nothing and posts no chat message.
        this.callback = callback;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Update the connection flag
        callback.connected = false;
    }
}
