/*
 * Session-check callback that posts each error to the UI thread as a NetworkResultRunnable, which
 * then calls the activity's onRequestError.
 */
package tv.zalvatec.android.global;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.image.SessionUtil;

// 서버의 로그인(세션) 검증 결과를 onRequestError 함수로 처리함

class NetworkResultListener implements SessionUtil.SessionCallback {
	
	final BaseActivity2 activity;
	
	NetworkResultListener(BaseActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onSessionError(ApiException e) {
		activity.runOnUiThread(new NetworkResultRunnable(this, e));
	}
	
	
}
