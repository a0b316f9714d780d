/*
 * Records the signed-in Twitter screen name in preferences under pref_key_twitter_sign_in_as when
 * login succeeds and resets it to the empty string on logout. The other login callbacks do
 * nothing.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;

import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.sns.twitter.TwitterHelper.TwitterLoginListener;
import tv.zalvatec.android.global.R;

import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * 트위터 로그인 시 콜백
 *
 *
 */
public class TwitterSignInListener implements TwitterLoginListener {
    private Context context = null;

    public TwitterSignInListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginProgress(int progressTextId) {
    }

    @Override
    public void onLoginStart() {
    }

    @Override
    public void onLoginFinish() {
    }

    @Override
    public void onLoginSuccess(AccessToken token, User user) {
        // A later successful login replaces any name stored earlier.
        PreferenceUtil.putString(context, context.getString(R.string.pref_key_twitter_sign_in_as), user.getScreenName());
    }

    @Override
    public void onLoginError(int errorTextId) {
    }

    @Override
    public void onLogout() {
        // The key is overwritten rather than removed, so it stays present after logout, holding an
        // empty string.
        PreferenceUtil.putString(context, context.getString(R.string.pref_key_twitter_sign_in_as), "");
    }
}
