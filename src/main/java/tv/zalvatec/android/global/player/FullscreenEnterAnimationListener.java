package tv.zalvatec.android.global.player;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * AnimationListener class implementation which is used by VODPlayerActivity for fullscreen enter.
 */
class FullscreenEnterAnimationListener implements Animation.AnimationListener {

    // Field declarations
    final VODPlayerActivity activity;

    /**
     * AnimationListener class constructor.
     *
     * @param activity VODPlayerActivity object.
     */
    FullscreenEnterAnimationListener(VODPlayerActivity activity) {
        this.activity = activity;
    }

    /*
     * Implements AnimationListener.
     */

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Nothing happens on start or repeat; all the work is done when the animation ends.
     */
    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The title and status bar are hidden only after the enter animation has finished.
        activity.titleArea.setVisibility(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Hide the navigation bar on newer platforms
        if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < activity.sdkVersion) {
            // The comparison is strict, so navigation hiding runs only on versions above Ice Cream
            // Sandwich and not on that version itself.
            activity.playerView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // The applied flag is also recorded in lastLayoutMode.
            activity.lastLayoutMode = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
    }
}
