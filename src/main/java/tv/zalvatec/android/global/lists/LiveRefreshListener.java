/*
 * Handles a pull on the live tab's swipe layout by keeping its spinner on and asking the activity
 * to reload. BroadListUpdater turns the spinner off once data arrives.
 */
package tv.zalvatec.android.global.lists;

import android.support.v4.widget.SwipeRefreshLayout;

class LiveRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final BroadListActivity activity;

	LiveRefreshListener(BroadListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// new Feed Loading
		activity.smallSwipeRefresh.setRefreshing(true);
		activity.reloadBroadList();
	}
}
