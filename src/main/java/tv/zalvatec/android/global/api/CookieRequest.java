package tv.zalvatec.android.global.api;

/**
 * A request whose reply sets a cookie: the listener gets the reply's cookies, as one
 * "name=value; name2=value2" string, before the request returns.
 */
public class CookieRequest {

    public interface Listener {
        void onCookieReceived(String cookie);
    }
}
