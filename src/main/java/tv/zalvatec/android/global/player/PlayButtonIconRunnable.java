package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

/**
 * Picks the play/pause button image from the player view's state; states other than 0, 2, 3 and 5
 * leave it unchanged.
 */
class PlayButtonIconRunnable implements Runnable {
    private final VodArchivePlayer player;

    PlayButtonIconRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        if (player.playerView != null) {
            int state = player.playerView.getState();
            if(state == 2){
                player.playPauseButton.setBackgroundResource(R.drawable.selector_btn_vod_stop);
            }else if (state == 3 || state == 5 || state == 0){
                player.playPauseButton.setBackgroundResource(R.drawable.selector_btn_vod_play);
            }
        }
    }
}
