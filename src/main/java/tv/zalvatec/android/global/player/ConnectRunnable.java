/*
 * Sends the viewer's follow-push choice for the current broadcaster and reports the outcome to the
 * player activity. Success goes to the activity's handler as a message, and an API error becomes
 * an alert. The activity's requesting flag is set when the call starts.
 */
package tv.zalvatec.android.global.player;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

// ----------------------------------------------------
// 팔로우 알림 설정
// ----------------------------------------------------
final class ConnectRunnable implements Runnable {

	/**
	 * Requested follow state, which is also the payload of the success message.
	 */
	private final boolean				follow;
	private final int					dontShowAgain;

	final PlayerActivity	activity;

	ConnectRunnable(PlayerActivity activity, boolean follow, int dontShowAgain) {
		this.activity = activity;
		this.follow = follow;
		this.dontShowAgain = dontShowAgain;
	}

	/**
	 * Sends the follow push setting; success is posted to the handler as message 5 with the
	 * requested follow state.
	 */
	public void run() {
		activity.requesting = true;
		

		try {
			int retcode = ApiManager.setFollowPush(activity.getApplicationContext(), activity.bjId, follow,
					dontShowAgain);
			
			
			// Only a return code of 1 clears requesting and sends the message; any other code
			// sends nothing.
			if (retcode == 1) {
			
				activity.requesting = false;
				Message msg = activity.handler.obtainMessage(5, new Boolean(follow));
				activity.handler.sendMessage(msg);
			}

		} catch (ApiException e) {
			// Alert type 100 carries the API error text, as in the follow-state load.
			activity.showAlertMessage(100, e.getMessage());
		}
	}
	
}
