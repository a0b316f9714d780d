/*
 * Ends a buffering check. It cancels the pending seekCheckRunnable poll, hides whichever buffering
 * indicators are visible, and shows the play/pause button again.
 */
package tv.zalvatec.android.global.player;

import android.view.View;

class HideControlsRunnable2 implements Runnable {

    private final VodArchivePlayer player;

    HideControlsRunnable2(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        // Removing the callback first stops a queued poll from showing the indicators again after
        // this runs.
        player.handler.removeCallbacks(player.seekCheckRunnable);
        if (player.bufferProgress != null && player.bufferProgress.getVisibility() == View.VISIBLE) {
            player.bufferProgress.setVisibility(View.GONE);
        }

        if (player.bufferProgressTop != null && player.bufferProgressTop.getVisibility() == View.VISIBLE) {
            player.bufferProgressTop.setVisibility(View.GONE);
        }

        player.playPauseButton.setVisibility(View.VISIBLE);
    }
}
