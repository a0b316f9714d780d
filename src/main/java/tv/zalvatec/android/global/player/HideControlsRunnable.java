/*
 * Does nothing when volumeLayout is null or not visible, so running it twice or before the layout
 * exists is harmless. The fade animation is started just before the view is set to GONE.
 */
package tv.zalvatec.android.global.player;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
   * Fades out and hides the volume layout.
   */
  class HideControlsRunnable implements Runnable {
    final VodArchivePlayer player;

    HideControlsRunnable(VodArchivePlayer vodArchivePlayer) {
      player = vodArchivePlayer;
    }

    @Override
    public void run() {
      if (player.volumeLayout != null && player.volumeLayout.getVisibility() == View.VISIBLE) {
        player.volumeLayout.startAnimation(AnimationUtils.loadAnimation(player, android.R.anim.fade_out));
        player.volumeLayout.setVisibility(View.GONE);
      }
    }
  }
