package tv.zalvatec.android.global.player;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * AnimationListener class implementation which is used by VODPlayerActivity for fullscreen exit.
 */
class FullscreenExitAnimationListener implements Animation.AnimationListener {

    // Field declarations
    final VODPlayerActivity activity;

    /**
     * AnimationListener class constructor.
     *
     * @param activity VODPlayerActivity object.
     */
    FullscreenExitAnimationListener(VODPlayerActivity activity) {
        this.activity = activity;
    }

    /*
     * Implements AnimationListener.
     */

    @Override
    public void onAnimationStart(Animation animation) {
        // Show titlebar
        activity.titleArea.setVisibility(View.VISIBLE);
        // The title bar and status bar come back at the start, so they are in place while the exit
        // animation plays.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Nothing happens on repeat or end; all the work is done at start.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
