/*
 * Ties the volume seek bar to the music stream and to the auto-hide of the volume layout. Touching
 * the bar cancels the pending hide, releasing it schedules the hide again 3000 ms later, and every
 * progress change sets STREAM_MUSIC.
 */
package tv.zalvatec.android.global.player;

import android.media.AudioManager;
import android.widget.SeekBar;

import kr.co.nowcom.core.util.Logger;

  class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VODPlayerActivity activity;

    VolumeSeekListener(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // Removing first leaves only one pending hide, so repeated drags don't stack delayed hides.
      activity.handler.removeCallbacks(activity.hideVolumeRunnable);
      activity.handler.postDelayed(activity.hideVolumeRunnable, 3000);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
      activity.handler.removeCallbacks(activity.hideVolumeRunnable);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
      AudioManager am = activity.audioManager;
      // progress is used as the raw volume index with no scaling, so progress 7 sets index 7.
      // fromUser is not checked, so a programmatic setProgress also changes the volume.
      am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
      Logger.d("VODPlayerActivity", "volume progress~~~::" + progress);
    }
  }
