package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class ChatListLoadThread extends Thread {

    private final VodArchivePlayer player;

    ChatListLoadThread(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * memoLoading is set before the request. Message 15 is sent even when the call throws, and
     * then memoListResult keeps its previous value.
     */
    public void run() {
        player.memoLoading = true;
        try {
            player.memoListResult = ApiManager.getVideoNoteList(player,
                    player.vodNumber,
                    player.broadcasterId,
                    "list",
                    "50",
                    player.memoPage);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        player.handler.sendEmptyMessage(15);
    }
}
