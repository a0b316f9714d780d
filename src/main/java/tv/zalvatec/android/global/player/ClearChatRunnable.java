package tv.zalvatec.android.global.player;

class ClearChatRunnable implements Runnable {

    private final VodArchivePlayer player;

    ClearChatRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * Resets the read cursor to 0 and empties the chat list display.
     */
    public void run() {
        player.lastPosition = 0;
        player.chatItems.clear();
        player.chatAdapter.setItems(player.chatItems);
        player.chatAdapter.notifyDataSetChanged();
    }
}
