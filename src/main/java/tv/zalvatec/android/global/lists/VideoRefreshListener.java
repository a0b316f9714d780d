/*
 * Handles a pull on the video tab's swipe layout by keeping its spinner on and asking the activity
 * to reload. BroadListUpdater turns the spinner off once data arrives.
 */
package tv.zalvatec.android.global.lists;

import android.support.v4.widget.SwipeRefreshLayout;

class VideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final BroadListActivity activity;

	VideoRefreshListener(BroadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// new Feed Loading
		activity.videoSwipeRefresh.setRefreshing(true);
		activity.reloadBroadList();
	}
}
