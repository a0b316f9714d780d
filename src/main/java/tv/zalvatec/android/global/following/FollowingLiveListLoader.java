package tv.zalvatec.android.global.following;

import android.os.Message;

import kr.co.nowcom.core.util.Logger;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MessageList;

/**
 * Served for loading "FollowingActivity" live list.
 */
class FollowingLiveListLoader implements Runnable {

	/**
	 * Holds the activity whose livePage is requested and whose liveItems and handler receive the
	 * results.
	 */
	final FollowingActivity activity;

	FollowingLiveListLoader(FollowingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageList liveList;
		try {
			liveList = ApiManager.getLiveFollowList(activity.getApplicationContext(), activity.livePage);
			// An empty or missing page sends what 4 instead of 0, so handler never gets a
			// zero-count update.
			if (liveList != null && liveList.items != null && !liveList.items.isEmpty()) {
				Logger.d("FollowingActivity", "loadLiveList received");

				// The page goes to the handler, which appends it to liveItems (the adapter's list)
				// on the UI thread.
				Message msg = activity.handler.obtainMessage(0, liveList.items);
				// arg1 is the size of this page only, not the total in liveItems.
				msg.arg1 = liveList.items.size();
				msg.arg2 = 0;
				activity.handler.sendMessage(msg);
			} else {
				activity.handler.sendEmptyMessage(4);
			}
		} catch (ApiException e) {
			// After an ApiException no message is sent to handler.
			e.printStackTrace();
		}
	}
}
