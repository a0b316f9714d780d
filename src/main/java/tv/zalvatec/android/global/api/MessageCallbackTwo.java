/*
 * Saves every cookie it receives into ApiManager.pendingCookie; the latest call wins.
 */
package tv.zalvatec.android.global.api;

class MessageCallbackTwo implements CookieRequest.Listener {

	MessageCallbackTwo() {
	}

	@Override
	public void onCookieReceived(String cookie) {
		ApiManager.pendingCookie = cookie;

	}
}
