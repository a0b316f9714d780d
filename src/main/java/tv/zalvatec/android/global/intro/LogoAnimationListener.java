/*
 * Starts IntroActivity's data load when the logo fade-in ends, so loading waits for the full
 * splash animation; start and repeat events are ignored.
 */
package tv.zalvatec.android.global.intro;

import android.view.animation.Animation;

class LogoAnimationListener implements Animation.AnimationListener {

	final IntroActivity activity;

	LogoAnimationListener(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startDataLoad();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
