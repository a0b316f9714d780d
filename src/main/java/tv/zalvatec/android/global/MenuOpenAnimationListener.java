/*
 * Sets BaseActivity.menuState to MODE_VISIBLE when the slide-in animation ends, not when it
 * starts.
 */
package tv.zalvatec.android.global;

import android.view.animation.Animation;

/**
 * Marks the side menu open once its slide-in has ended.
 */
class MenuOpenAnimationListener implements Animation.AnimationListener {

	final BaseActivity activity;

	MenuOpenAnimationListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.menuState = BaseActivity.MODE_VISIBLE;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
