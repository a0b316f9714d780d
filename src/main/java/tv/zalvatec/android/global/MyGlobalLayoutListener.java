package tv.zalvatec.android.global;

import android.view.ViewTreeObserver;

/**
 * Works out the side menu's width as soon as the screen has been measured, then stops listening.
 */
class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final BaseActivity activity;

	MyGlobalLayoutListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (activity.hostLayout.getMeasuredWidth() > 0) {
			activity.getMenuWidth();
			activity.rootFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
