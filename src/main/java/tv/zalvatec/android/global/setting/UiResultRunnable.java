/*
 * UI-thread step that passes a session check error to the root activity's handleError, which
 * clears the stored session.
 */
package tv.zalvatec.android.global.setting;

import tv.zalvatec.android.global.api.ApiException;

class UiResultRunnable implements Runnable {
	final SecurityCheckForwarder forwarder;

	private final ApiException error;

	UiResultRunnable(SecurityCheckForwarder forwarder, ApiException e) {
		super();
		this.forwarder = forwarder;
		this.error = e;
	}

	public void run() {

		forwarder.activity.handleError(this.error);
	}

}
