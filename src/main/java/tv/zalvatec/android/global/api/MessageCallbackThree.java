/*
 * Writes each received cookie to the static ApiManager.pendingCookie, overwriting whatever was
 * there.
 */
package tv.zalvatec.android.global.api;

class MessageCallbackThree implements CookieRequest.Listener {

	MessageCallbackThree() {
	}

	@Override
	public void onCookieReceived(String cookie) {
		ApiManager.pendingCookie = cookie;

	}
}
