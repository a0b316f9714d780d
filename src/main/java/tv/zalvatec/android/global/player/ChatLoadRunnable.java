/*
 * Prepares the chat panel for the current playlist file and supplies its chat data, either from
 * the per-file cache or through a ChatDownloadThread. If the resolution is unsupported, or the
 * file has no chat URL, the panel switches to its empty state with a message. Otherwise the
 * progress layout is shown. On a cache hit, message 13 is sent at once; on a miss, the download
 * thread fills the maps and sends the same message later.
 */
package tv.zalvatec.android.global.player;

import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import tv.zalvatec.android.global.R;

class ChatLoadRunnable implements Runnable {

    final VodArchivePlayer player;
    private final int chatFrom;
    private final int chatTo;

    ChatLoadRunnable(VodArchivePlayer player, int chatFrom, int chatTo) {
        this.player = player;

        this.chatFrom = chatFrom;
        this.chatTo = chatTo;

    }

    public void run() {
        if (!player.resolutionSupported) {
            player.chatProgressLayout.setVisibility(View.GONE);
            player.chatListView.setVisibility(View.GONE);
            player.chatEmptyLayout.setVisibility(View.VISIBLE);
            player.chatEmptyText.setText(R.string.string_not_support_vod_resolution);
        } else {
            player.chatProgressLayout.setVisibility(View.VISIBLE);
            player.chatLoadingText.setText(player.getString(R.string.archive_chat_loading_txt));
            player.chatLoadingInfoText.setVisibility(View.GONE);
            player.chatListView.setVisibility(View.GONE);
            player.chatEmptyLayout.setVisibility(View.GONE);

            // Reuse chat data already loaded for this file
            if (player.chatIndexMap.size() > player.playlistIndex) {
                // chatIndexMap is indexed by playlist position, so the size check above keeps this
                // get in range. A null entry falls through to the URL check and download.
                HashMap m = (HashMap) player.chatIndexMap.get(player.playlistIndex);
                if (m != null) {
                    // The position map comes from the parallel chatPositionIndexMap at the same
                    // index as the message map.
                    player.positionMap = (HashMap) player.chatPositionIndexMap.get(player.playlistIndex);
                    player.messageMap = m;
                    player.handler.sendEmptyMessage(13);
                    // Returning here skips both the chat URL check and the download.
                    return;
                }
            }

            if (TextUtils.isEmpty(player.playlist.get(player.playlistIndex).chatUrl)) {
                player.chatProgressLayout.setVisibility(View.GONE);
                player.chatListView.setVisibility(View.GONE);
                player.chatEmptyLayout.setVisibility(View.VISIBLE);
                player.chatEmptyText.setText(player.getString(R.string.archive_chat_notthing_txt));
            } else {
                // The long-download notice is shown only on this download path, not for cached
                // data.
                player.chatLoadingText.setText(player.getString(R.string.archive_chat_downloading_txt));
                player.chatLoadingInfoText.setVisibility(View.VISIBLE);
                player.chatLoadingInfoText.setText(player.getString(R.string.archive_chat_downloading_longtime_txt));
                // The thread is kept in chatThread and named "archive".
                player.chatThread = new ChatDownloadThread(this, chatFrom, chatTo);
                player.chatThread.setName("archive");
                player.chatThread.start();
            }

        }
    }
}
