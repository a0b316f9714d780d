package tv.zalvatec.android.global;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.image.SessionUtil;

/**
 * Signs out in the background. After a successful logout the session and the saved picture are
 * cleared and the side menu shows the signed-out state; either way the sign-out item is usable
 * again.
 */
class ProfileImageRefresher implements Runnable {

	final BaseActivity activity;

	ProfileImageRefresher(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int result = 0;
		try {
			result = ApiManager.logout(activity.getApplicationContext());
		} catch (ApiException e) {
			Logger.e("BaseActivity", "sign out failed.", e);
		}
		final boolean signedOut = result == 1;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (signedOut) {
					SessionUtil.clearSession(activity.getApplicationContext());
					activity.deleteFile("myprofile.png");
					activity.profileIcon.setImageResource(R.drawable.thumb_small);
					activity.updateSignInState();
				}
				activity.signOutItem.hideProgress();
				activity.signOutItem.setEnabled(true);
			}
		});
	}
}
