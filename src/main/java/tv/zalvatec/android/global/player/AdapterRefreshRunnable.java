package tv.zalvatec.android.global.player;

/**
 * A runnable class that rebuild the whole set of chat buffer and notify the changes to list view.
 */
class AdapterRefreshRunnable implements Runnable {

    // Field declarations
    final ChatCallback player;

    /**
     * A constructor of AdapterRefreshRunnable Object.
     * @param player A parent callback object.
     */
    AdapterRefreshRunnable(ChatCallback player) {
        // Only the callback is kept; chatMessages is read when run() executes, so entries added
        // before then are included in the refresh.
        this.player = player;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // Update the chat list adapter
        player.activity.chatAdapter.setItems(player.chatMessages);
        // Notify and let the chat message list update
        player.activity.chatAdapter.notifyDataSetChanged();
    }
}
