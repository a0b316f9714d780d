package tv.zalvatec.android.global.player;

/**
 * A runnable class that rebuild the whole set of chat buffer and notify the changes to list view.
 */
class AdapterRefreshRunnable implements Runnable {

    // Field declarations
    final ChatCallback callback;

    /**
     * A constructor of AdapterRefreshRunnable Object.
     * @param callback A parent callback object.
     */
    AdapterRefreshRunnable(ChatCallback callback) {
        // Only the callback is kept; chatMessages is read when run() executes, so entries added
        // before then are included in the refresh.
        this.callback = callback;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Update the chat list adapter
        callback.activity.chatAdapter.setItems(callback.chatMessages);
        // Notify and let the chat message list update
        callback.activity.chatAdapter.notifyDataSetChanged();
    }
}
