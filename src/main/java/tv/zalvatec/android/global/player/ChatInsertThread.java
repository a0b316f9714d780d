package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.PlayerState;

class ChatInsertThread extends Thread {

    private final String memo;
    private final VodArchivePlayer player;

    ChatInsertThread(VodArchivePlayer player, String memo) {
        this.player = player;
        this.memo = memo;
    }

    /**
     * Sends the "ins" request with memo as the note's content and posts the resulting state as
     * message 17; if the call throws, message 17 carries null, which shows the network message.
     */
    public void run() {
        try {
            PlayerState state = ApiManager.writeVideoNote(player,
                    player.vodNumber,
                    player.broadcasterId,
                    "ins", memo);

            player.handler.sendMessage(player.handler.obtainMessage(17, state));
        } catch (ApiException localApiException) {
            player.handler.sendMessage(player.handler.obtainMessage(17, null));
        }
    }
}
