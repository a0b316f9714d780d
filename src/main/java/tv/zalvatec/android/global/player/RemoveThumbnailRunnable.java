/*
 * Cancels a pending thumbnail update by removing updateRunnable from the handler, but only when a
 * player view exists and updateRunnable is set.
 */
package tv.zalvatec.android.global.player;

import kr.co.nowcom.core.util.Logger;

class RemoveThumbnailRunnable implements Runnable {

    private final VodArchivePlayer player;

    RemoveThumbnailRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        if (player.playerView != null) {
            Logger.d(VodArchivePlayer.TAG, "썸네일 세팅 해제 >>>>>>>>>>");
            if (player.updateRunnable != null) {
                player.handler.removeCallbacks(player.updateRunnable);
            }
        }
    }

}
