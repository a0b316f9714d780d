/*
 * Polls playback to detect stalls by comparing the current position with bufferCheckPosition. If
 * the position has not changed, it shows the buffering indicator suited to the layout, hides the
 * play/pause button, and posts seekCheckRunnable again after 500 ms. Once the position differs, it
 * hides both indicators, shows the button, and posts nothing further. bufferCheckPosition is only
 * read here, never updated.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.View;

import kr.co.nowcom.core.util.Logger;

class PlaybackPollRunnable implements Runnable {

    private final VodArchivePlayer player;

    PlaybackPollRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        // With no player view or when not playing, pos stays 0, so this counts as stalled whenever
        // bufferCheckPosition is 0.
        int pos = 0;
        if (player.playerView != null) {
            if(  player.playerView.getState() == VodArchivePlayerView.STATE_PLAYING){
                pos = player.playerView.getCurrentPosition();
            }
        }
        // Position has not moved since the last check: show the buffering indicator and poll again
        if (pos == player.bufferCheckPosition) {
            Logger.d("seekbarevent", "mVodPlayer.isPlaying()~~~~:: false");
            // In landscape with the landscape container visible, the top indicator is used;
            // otherwise the regular one is. The other indicator is hidden so only one shows at a
            // time.
            if (player.orientation == Configuration.ORIENTATION_LANDSCAPE && player.landscapeContainer.getVisibility() == View.VISIBLE) {
                if (player.bufferProgressTop != null && player.bufferProgressTop.getVisibility() != View.VISIBLE) {
                    player.bufferProgressTop.setVisibility(View.VISIBLE);
                    player.bufferProgress.setVisibility(View.GONE);
                }
            } else {
                if (player.bufferProgress != null && player.bufferProgress.getVisibility() != View.VISIBLE) {
                    player.bufferProgress.setVisibility(View.VISIBLE);
                    player.bufferProgressTop.setVisibility(View.GONE);
                }
            }

            // The button is hidden while stalled, leaving room for the indicator.
            if (player.playPauseButton.getVisibility() == View.VISIBLE) {
                player.playPauseButton.setVisibility(View.INVISIBLE);
            }

            // The repeat continues while the positions stay equal. For example, with
            // bufferCheckPosition 12000, pos 12000 posts again and pos 12480 takes the else
            // branch.
            player.handler.postDelayed(player.seekCheckRunnable, 500L);
        } else {
            Logger.d("seekbarevent", "mVodPlayer.isPlaying()~~~~:: true");
            if (player.bufferProgress != null && player.bufferProgress.getVisibility() == View.VISIBLE) {
                player.bufferProgress.setVisibility(View.GONE);
            }

            if (player.bufferProgressTop != null && player.bufferProgressTop.getVisibility() == View.VISIBLE) {
                player.bufferProgressTop.setVisibility(View.GONE);
            }

            // The button is shown unconditionally here, while the indicators are first checked for
            // null and visibility.
            player.playPauseButton.setVisibility(View.VISIBLE);
        }
    }
}
