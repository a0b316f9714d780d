/*
 * Keeps a stored preference string in step with Facebook sign-in: signing in saves the profile's
 * name under the sign-in preference key, signing out writes an empty string there, and the other
 * callbacks do nothing.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;

import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.sns.facebook.FacebookHelper;
import kr.co.nowcom.libs.sns.facebook.FacebookProfile;
import tv.zalvatec.android.global.R;

/**
 * FacebookHelper.Callback 구현 클래스
 * 
 * 로그인한 페이스북 계정 정보를 설정에 저장한다.
 */
public class FacebookSignInCallback implements FacebookHelper.Callback{
	private Context context = null;
	
	public FacebookSignInCallback(Context context) {
		this.context = context;
	}
	
	@Override
	public void onStarted() {}

	@Override
	public void onCanceled() {}

	@Override
	public void onCompleted() {}

	@Override
	public void onSignedOut() {
		PreferenceUtil.putString(context, context.getString(R.string.pref_key_facebook_sign_in_as), "");
	}

	@Override
	public void onClosed() {}

	@Override
	public void onError(String message) {}

	@Override
	public void onErrorCode(int errorCode) {}

	@Override
	public void onSignedIn(FacebookProfile profile) {
		// Each sign-in overwrites the stored name, so the key holds only the most recent account's
		// name.
		PreferenceUtil.putString(context, context.getString(R.string.pref_key_facebook_sign_in_as), profile.getName());
	}

}
