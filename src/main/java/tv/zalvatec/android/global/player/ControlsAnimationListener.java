/*
 * Listener for the animation that brings the player controls back. The chat toggle and menu
 * buttons are unclickable while it runs, and in landscape the fullscreen flag is cleared when it
 * starts.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class ControlsAnimationListener implements Animation.AnimationListener {

    final PlayerActivity activity;

    ControlsAnimationListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The chat toggle is null-checked because it may be absent; menuButton is used without a
        // check.
        if (activity.chatToggleButton != null) {
            activity.chatToggleButton.setClickable(false);
        }

        activity.menuButton.setClickable(false);

        if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // If blindLayout is on screen when the animation ends, the buttons stay unclickable and
        // the top bar is left as it was.
        if (!activity.blindLayout.isShown()) {
            if (activity.chatToggleButton != null) {
                activity.chatToggleButton.setClickable(true);
            }
            activity.menuButton.setClickable(true);
            // The activity's controls-shown hook runs only in landscape; the top bar becomes
            // visible in either orientation.
            if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.onControlsShown();
            }
            activity.topBarLayout.setVisibility(View.VISIBLE);
        }
    }
}
