package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

/**
 * Picks the play/pause button image from the player view's state; states other than idle, playing,
 * paused and completed leave it unchanged.
 */
class PlayButtonIconRunnable implements Runnable {
    private final VodArchivePlayer player;

    PlayButtonIconRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        if (player.playerView != null) {
            int state = player.playerView.getState();
            if(state == VodArchivePlayerView.STATE_PLAYING){
                player.playPauseButton.setBackgroundResource(R.drawable.selector_btn_vod_stop);
            }else if (state == VodArchivePlayerView.STATE_PAUSED || state == VodArchivePlayerView.STATE_COMPLETED || state == VodArchivePlayerView.STATE_IDLE){
                player.playPauseButton.setBackgroundResource(R.drawable.selector_btn_vod_play);
            }
        }
    }
}
