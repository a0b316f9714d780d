/*
 * Listener for the animation that hides the player controls. When it starts, an open dropdown menu
 * is closed. When it ends in landscape, the window goes fullscreen, the title and bjInfo views are
 * hidden and the navigation bar is hidden; in any orientation the top bar is hidden.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

class FullscreenAnimationListener implements Animation.AnimationListener {

    final PlayerActivity activity;

    FullscreenAnimationListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (activity.dropdownMenu.isShown()) {
            activity.hideDropdownMenu();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.playerTitle.setVisibility(View.GONE);
            activity.bjInfo.setVisibility(View.GONE);
            // Navigation hiding is applied only above ICE_CREAM_SANDWICH, and systemUiFlag keeps a
            // copy of the flag just applied.
            if (activity.sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                activity.contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                activity.systemUiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }
        activity.topBarLayout.setVisibility(View.GONE);
    }
}
