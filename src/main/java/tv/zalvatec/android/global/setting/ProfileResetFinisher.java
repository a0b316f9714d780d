/*
 * UI-thread completion of a successful logout: it re-enables the sign-out preference, clears the
 * stored session, deletes "myprofile.png" from app storage and finishes the account info activity.
 */
package tv.zalvatec.android.global.setting;

import tv.zalvatec.android.global.image.SessionUtil;

class ProfileResetFinisher implements Runnable {
	final ProfileResetRunnable resetRunnable;

	ProfileResetFinisher(ProfileResetRunnable resetRunnable) {
		super();
		this.resetRunnable = resetRunnable;
	}

	@Override
	public void run() {
		resetRunnable.activity.signOutPreference.setEnabled(true);
		SessionUtil.clearSession(resetRunnable.activity.getApplicationContext());
		resetRunnable.activity.deleteFile("myprofile.png");
		resetRunnable.activity.finish();
	}

}
