package tv.zalvatec.android.global.intro;

import android.text.TextUtils;

import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.LiveInfo;

class FeaturedEventLoadTask implements Runnable {

	final IntroActivity activity;

	FeaturedEventLoadTask(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The try covers only the banner load. Message 1000 is still sent after an ApiException,
		// so the intro always goes on to the push agreement check.
		try {
			// Get featured banner url.
			LiveInfo info = ApiManager.getMobileBanner(activity);
			// A null banner leaves the stored preferences and app.eventBanner unchanged.
			if (info != null) {
				String prevUrl = PreferenceUtil.getString(activity, activity.getString(R.string.pref_key_featured_event_url));
				// Compares by web URL; TextUtils.equals treats two nulls as equal.
				if (!TextUtils.equals(prevUrl, info.webUrl)) {
					// The featured event has changed, so the once-a-day flag is reset.
					PreferenceUtil.putString(activity, activity.getString(R.string.pref_key_featured_event_view_today_once), "");
					PreferenceUtil.putString(activity, activity.getString(R.string.pref_key_featured_event_url), info.webUrl);
				}

				GlobalZalvatecApplication app = (GlobalZalvatecApplication) activity.getApplicationContext();
				app.eventBanner = info;
			}
		} catch (ApiException e) {
		}
		// Start checking push notification agreement.
		activity.messageHandler.sendEmptyMessage(1000);
	}
}
