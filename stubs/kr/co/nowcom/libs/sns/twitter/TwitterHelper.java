// Stand-in for the maker's Twitter sign-in helper (kr.co.nowcom.libs.sns.twitter.TwitterHelper,
// not served; the sign-in service can't be had here). It makes no account up: a login is
// reported as cancelled unless a test's own call to setNextLogin supplied the token and user that
// the next login returns. unlink() logs out.
package kr.co.nowcom.libs.sns.twitter;

import android.app.Activity;

import twitter4j.User;
import twitter4j.auth.AccessToken;

public class TwitterHelper {

    public interface TwitterLoginListener {
        void onLoginCancel();

        void onLoginProgress(int progressTextId);

        void onLoginStart();

        void onLoginFinish();

        void onLoginSuccess(AccessToken token, User user);

        void onLoginError(int errorTextId);

        void onLogout();
    }

    private static AccessToken nextToken;
    private static User nextUser;

    private final Activity activity;
    private final TwitterLoginListener listener;

    public TwitterHelper(Activity activity, TwitterLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests: the token and user that the next login() returns (once). */
    public static void setNextLogin(AccessToken token, User user) {
        nextToken = token;
        nextUser = user;
    }

    /** Logs in on the UI thread: onLoginStart, then onLoginSuccess or onLoginCancel, then onLoginFinish. */
    public void login() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onLoginStart();
                AccessToken t = nextToken;
                User u = nextUser;
                nextToken = null;
                nextUser = null;
                if (t == null || u == null) {
                    listener.onLoginCancel();
                } else {
                    listener.onLoginSuccess(t, u);
                }
                listener.onLoginFinish();
            }
        });
    }

    /** Logs out and tells the listener. */
    public void unlink() {
        listener.onLogout();
    }
}
