package tv.zalvatec.android.global.player;

class ClearChatRunnable implements Runnable {

    private final VodArchivePlayer player;

    ClearChatRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * Resets the read cursor to -1 and empties the chat list display.
     */
    public void run() {
        player.lastPosition = -1;
        player.chatItems.clear();
        player.chatAdapter.setItems(player.chatItems);
        player.chatAdapter.notifyDataSetChanged();
    }
}
