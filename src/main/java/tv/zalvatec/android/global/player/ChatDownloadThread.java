/*
 * Downloads the archive chat for the current playlist file in the background, over the range
 * chatFrom to chatTo. The results are written into the player's positionMap and messageMap, and
 * then message 13 is sent to the UI handler.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.CacheMaps;

class ChatDownloadThread extends Thread {

    private final int chatFrom;
    private final int chatTo;
    final ChatLoadRunnable parent;

    ChatDownloadThread(ChatLoadRunnable parent, int chatFrom, int chatTo) {
        super();

        this.parent = parent;

        this.chatFrom = chatFrom;
        this.chatTo = chatTo;
    }

    public void run() {
        String url = parent.player.playlist.get(parent.player.playlistIndex).chatUrl;

        CacheMaps m = ApiManager.loadArchiveChat(parent.player, url, parent.player.vodInfo.vodType, chatFrom, chatTo);

        // Both maps are assigned whether or not a handler exists, and the assignment comes before
        // the message so the handler sees the new data.
        parent.player.positionMap = m.chatRanges;
        parent.player.messageMap = m.chatMessages;

        if (parent.player.handler != null) {
            parent.player.handler.sendEmptyMessage(13);
        }

    }
}
