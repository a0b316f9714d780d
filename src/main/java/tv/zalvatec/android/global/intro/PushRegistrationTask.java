package tv.zalvatec.android.global.intro;

import tv.zalvatec.android.global.push.PushManager;

/**
 * Registers for push on a thread started by registerPush.
 */
class PushRegistrationTask implements Runnable {

	final IntroActivity activity;

	PushRegistrationTask(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PushManager.getInstance().register(activity.getApplicationContext());
	}
}
