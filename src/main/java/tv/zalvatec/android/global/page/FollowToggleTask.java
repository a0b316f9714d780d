/*
 * Runnable that follows activity.bjId when activity.following is false and unfollows it otherwise.
 * It then sends message 1 to followHandler and leaves the flag for the handler to flip.
 */
package tv.zalvatec.android.global.page;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class FollowToggleTask implements Runnable {

	//Class
	final UserPageActivity activity;

	//Constructor
	FollowToggleTask(UserPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.followRequesting = true;
		try {
			if ( !activity.following ) {
				// 팔로잉 하지 않고 있다면 팔로우 해준다
				ApiManager.followBroadcaster(activity.getApplicationContext(), activity.bjId);
			} else {
				// 언팔로우 해준다.
				ApiManager.unfollowBroadcaster(activity.getApplicationContext(), activity.bjId);
			}
			activity.followHandler.sendEmptyMessage(1);
		} catch ( ApiException e ) {
			// On failure no message is sent, so the follow state is left as it was.
			activity.showMessage(0, e.getMessage());
		}
	}
}
