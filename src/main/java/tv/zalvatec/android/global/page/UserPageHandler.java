/*
 * Handler for UserPageActivity: message 1 flips following, redraws the follow button and clears
 * followRequesting, and other messages only reach the base Handler.
 */
package tv.zalvatec.android.global.page;

import android.os.Handler;
import android.os.Message;

class UserPageHandler extends Handler {

	//Class
	final UserPageActivity activity;

	//Constructor
	UserPageHandler(UserPageActivity host) {
		super();
		activity = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch( msg.what ) {
			case 1:
				// 팔로우 토글 완료
				activity.following = !activity.following;
				activity.updateFollowButton();
				activity.followRequesting = false;

				break;
		}

		super.handleMessage(msg);
	}
}
