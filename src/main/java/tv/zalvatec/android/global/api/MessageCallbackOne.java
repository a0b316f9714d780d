/*
 * Stores each received cookie in ApiManager.pendingCookie, replacing the previous value.
 */
package tv.zalvatec.android.global.api;

class MessageCallbackOne implements CookieRequest.Listener {

	MessageCallbackOne() {
	}

	@Override
	public void onCookieReceived(String cookie) {
		ApiManager.pendingCookie = cookie;

	}
}
