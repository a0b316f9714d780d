/*
 * Animation listener that removes the window's fullscreen flag as soon as its animation starts,
 * but only while the stored player orientation is landscape. End and repeat events are ignored.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.WindowManager;
import android.view.animation.Animation;

class ClearFullscreenFlagListener implements Animation.AnimationListener {

    private final VodArchivePlayer player;

    ClearFullscreenFlagListener(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // This reads the player's orientation field, not the live resource configuration.
        if (player.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            player.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
