// Stand-in for the maker's Facebook sign-in helper (kr.co.nowcom.libs.sns.facebook.FacebookHelper,
// not served; the sign-in service can't be had here). It makes no account up: a sign-in is
// reported as cancelled unless a test's own call to setNextSignIn supplied the profile that the
// next sign-in returns. unlink() signs out.
package kr.co.nowcom.libs.sns.facebook;

import android.app.Activity;

public class FacebookHelper {

    public interface Callback {
        void onStarted();

        void onCanceled();

        void onCompleted();

        void onSignedOut();

        void onClosed();

        void onError(String message);

        void onErrorCode(int errorCode);

        void onSignedIn(FacebookProfile profile);
    }

    private static FacebookProfile nextProfile;

    private final Activity activity;
    private final Callback callback;

    public FacebookHelper(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** For tests: the profile that the next signIn() returns (once). */
    public static void setNextSignIn(FacebookProfile next) {
        nextProfile = next;
    }

    /** Signs in on the UI thread: onStarted, then onSignedIn and onCompleted, or onCanceled. */
    public void signIn() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                FacebookProfile next = nextProfile;
                nextProfile = null;
                if (next == null) {
                    callback.onCanceled();
                } else {
                    callback.onSignedIn(next);
                    callback.onCompleted();
                }
            }
        });
    }

    /** Signs out and tells the callback. */
    public void unlink() {
        callback.onSignedOut();
    }
}
