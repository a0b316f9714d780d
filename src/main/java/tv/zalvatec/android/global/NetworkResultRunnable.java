/*
 * Runnable that hands a stored session error to onRequestError of the listener's activity. It is
 * posted through runOnUiThread.
 */
package tv.zalvatec.android.global;

import tv.zalvatec.android.global.api.ApiException;

class NetworkResultRunnable implements Runnable {

	final NetworkResultListener owner;
	
	private final ApiException result;
	
	NetworkResultRunnable(NetworkResultListener owner, ApiException result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		owner.activity.onRequestError(result);
	}
	
}
