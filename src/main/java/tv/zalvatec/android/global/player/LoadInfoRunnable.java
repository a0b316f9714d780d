package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// ----------------------------------------------------
// 방송국 팔로우 정보 가져오기
// ----------------------------------------------------
final class LoadInfoRunnable implements Runnable {
	
	final PlayerActivity	activity;
	
	LoadInfoRunnable(PlayerActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		try {
			// If this throws, followState and followStateLoaded keep their old values and an alert is shown
			// instead.
			activity.followState = ApiManager.checkFollowState(activity.getApplicationContext(), activity.bjId);

			activity.followStateLoaded = true;

			// Result 1 posts message 2; any other result posts message 4.
			if(activity.followState.following == 1) {
				activity.handler.sendEmptyMessage(2);
			} else {
				activity.handler.sendEmptyMessage(4);
			}
			
		} catch (ApiException e) {
			activity.showAlertMessage(100, e.getMessage());
		}
	}
	
}
