package tv.zalvatec.android.global;

import android.view.animation.Animation;

/**
 * Hides the side menu once the content has slid back over it, so the next open rebuilds it.
 */
class MenuCloseAnimationListener implements Animation.AnimationListener {

	final BaseActivity activity;

	MenuCloseAnimationListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.hideSideMenu();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
