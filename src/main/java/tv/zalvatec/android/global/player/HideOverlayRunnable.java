/*
 * Runs when buffering ends. It hides the buffering layout, shows the player view, re-enables the
 * menu button and reports the end to playDataTester. It reopens the share overlay when that
 * overlay is flagged as shown but its cover is not on screen, and shows the watermark when
 * broadInfo has watermark set to 1.
 */
package tv.zalvatec.android.global.player;

import android.view.View;

class HideOverlayRunnable implements Runnable {
    final PlayerActivity activity;

    HideOverlayRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Ending buffering also marks playback as started.
        activity.playStarted = true;
        activity.bufferingLayout.setVisibility(View.GONE);
        activity.playerViewLayout.setVisibility(View.VISIBLE);
        activity.menuButton.setClickable(true);
        activity.playDataTester.onBufferingEnd();
        if (activity.shareOverlayShown && !activity.shareCoverLayout.isShown()) {
            activity.openShareOverlay();
        }
        if (activity.broadInfo != null) {
            if (activity.broadInfo.watermark == 1) {
                activity.watermarkLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
