package tv.zalvatec.android.global;

import android.content.Context;

import tv.zalvatec.android.global.push.PushManager;

/**
 * Runs after GCM has handed out a registration id: sends the id and the featured push setting to
 * the server and stores the app version, off the service's callback thread.
 */
class PushRegistrar implements Runnable {

	final GCMIntentService service;
	private final Context context;

	PushRegistrar(GCMIntentService service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void run() {
		PushManager.getInstance().updateSettings(context);
	}
}
