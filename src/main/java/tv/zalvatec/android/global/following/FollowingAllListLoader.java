package tv.zalvatec.android.global.following;

import android.os.Message;

import kr.co.nowcom.core.util.Logger;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MessageList;

/**
 * Served for loading "FollowingActivity" full list.
 */
class FollowingAllListLoader implements Runnable {

	final FollowingActivity activity;

	FollowingAllListLoader(FollowingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MessageList allList;
		try {
			allList = ApiManager.getAllFollowList(activity.getApplicationContext(), activity.allPage);
			// A null response (what 4) is told apart from an empty page (what 5).
			if (allList != null) {
				if (allList.items != null && !allList.items.isEmpty()) {
					Logger.d("FollowingActivity", "loadAllList received");

					// The page goes to the handler, which appends it to allItems (the adapter's
					// list) on the UI thread.
					Message msg = activity.handler.obtainMessage(1, allList.items);
					// arg1 is the size of this page only, not the total in allItems.
					msg.arg1 = allList.items.size();
					msg.arg2 = 0;
					activity.handler.sendMessage(msg);
				} else {
					activity.handler.sendEmptyMessage(5);
				}
			} else {
				activity.handler.sendEmptyMessage(4);
			}
		} catch (ApiException e) {
			// After an ApiException no message is sent to handler.
			e.printStackTrace();
		}
	}
}
