package tv.zalvatec.android.global;

import android.content.Context;
import android.text.TextUtils;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.custom.CategoryManager;
import tv.zalvatec.android.global.model.UserInfo2;

/**
 * Loads what the side menu shows, off the UI thread: the categories (sideMenuModel) and, while
 * signed in, the user's page info, whose nickname is stored and shown (message 1) and whose
 * picture is fetched (message 0).
 */
class TokenLoader implements Runnable {

	final BaseActivity activity;

	TokenLoader(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Context context = activity.getApplicationContext();
		try {
			activity.sideMenuModel = CategoryManager.getInstance().getCategoryData();
		} catch (ApiException e) {
			Logger.e("TokenLoader", "category load failed.", e);
		}

		if (!activity.hasLoginCookie()) {
			return;
		}
		try {
			String userId = PreferenceUtil.getString(context, context.getString(R.string.pref_key_user_id));
			UserInfo2 info = ApiManager.getMyPageInfo(context, userId);
			if (info != null) {
				if (!TextUtils.isEmpty(info.nickname)) {
					PreferenceUtil.putString(context, context.getString(R.string.pref_key_nickname), info.nickname);
				}
				activity.handler.sendEmptyMessage(1);
				activity.handler.obtainMessage(0, info.thumbnailUrl).sendToTarget();
			}
		} catch (ApiException e) {
			Logger.e("TokenLoader", "user info load failed.", e);
		}
	}
}
