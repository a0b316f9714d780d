/*
 * Connects the volume seek bar to the music stream. Each progress change sets the stream volume to
 * the bar value and updates the icon. Touch tracking cancels hideVolumeRunnable, and releasing the
 * bar schedules it again after 3 seconds.
 */
package tv.zalvatec.android.global.player;

import android.media.AudioManager;
import android.widget.SeekBar;

import kr.co.nowcom.core.util.Logger;

class VolumeSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    private final VodArchivePlayer player;

    VolumeSeekListener2(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing it first keeps only one hide pending, so the 3 s countdown restarts from each
        // release.
        player.handler.removeCallbacks(player.hideVolumeRunnable);
        player.handler.postDelayed(player.hideVolumeRunnable, 3000L);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.handler.removeCallbacks(player.hideVolumeRunnable);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // progress is passed directly as the volume index, and flag 0 requests no system volume
        // UI.
        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        player.updateVolumeIcon(progress);
        Logger.d(VodArchivePlayer.TAG, "volume progress~~~::" + progress);
    }
}
