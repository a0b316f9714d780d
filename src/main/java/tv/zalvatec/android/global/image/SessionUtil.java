/*
 * Reads and clears the stored sign-in state in preferences and starts background session checks.
 * clearSession blanks the cookie and account fields and sets both the cookie time and the sign-in
 * status to -1, a status SessionChecker ignores. hasSession and isSessionExpired both key off the
 * cookie, and checkSession hands login work to a SessionChecker on a new thread.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.text.TextUtils;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;

public class SessionUtil {

    public interface SessionCallback {
        void onSessionError(ApiException e);
    }

    public static void clearSession(final Context context) {
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_cookie), "");
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_user_id), "");
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_password), "");
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_description), "");
        PreferenceUtil.setLong(context, context.getString(R.string.pref_key_cookie_saved_time), -1L);
        PreferenceUtil.setInt(context, context.getString(R.string.pref_key_sign_in_status), -1);
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_broadcast_title), "");
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_email), "");
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_nickname), "");
        PreferenceUtil.setString(context, context.getString(R.string.pref_key_inserted_id), "");
        PreferenceUtil.setBoolean(context, context.getString(R.string.pref_key_comment_notification), false);
    }

    /**
     * A session is held while a sign-in cookie is stored.
     */
    public static boolean hasSession(final Context context) {
        return !TextUtils.isEmpty(PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie)));
    }

    /**
     * Without a cookie this reports not expired, so callers need hasSession as well. The limit is
     * computed in int: 1000 × 60 × 60 × 24 × 6 = 518,400,000 ms, below the int maximum. A cookie
     * saved exactly that long ago still counts as valid because the test is strictly greater.
     */
    public static boolean isSessionExpired(final Context context) {
        boolean isExpired = false;
        String sessionId = PreferenceUtil.getString(context, context.getString(R.string.pref_key_cookie));
        if (!TextUtils.isEmpty(sessionId)) {
            long now = System.currentTimeMillis();
            long saved = PreferenceUtil.getLong(context, context.getString(R.string.pref_key_cookie_saved_time));
            long limit = 1000 * 60 * 60 * 24 * 6; // 6 days
            isExpired = (now - saved) > limit;
        }

        return isExpired;
    }

    /**
     * Returns at once; the callback, if it fires, runs on the new thread, not the caller's.
     */
    public static void checkSession(final Context context, final SessionCallback callback) {
        new Thread(new SessionChecker(context, callback)).start();
    }

}
