package tv.zalvatec.android.global.following;

/**
 * Served to update "FollowingActivity" full list.
 */
class AllListAdapterUpdater implements Runnable {

	final FollowingActivity activity;
	private final int itemCount;


	AllListAdapterUpdater(FollowingActivity activity, int len) {
		this.activity = activity;
		itemCount = len;
	}

	@Override
	public void run() {
		// The adapter is attached on the first update only; later updates only notify it.
		if (activity.allListView.getAdapter() == null) {
			activity.allListView.setAdapter(activity.allAdapter);
		} else {
			activity.allAdapter.notifyDataSetChanged();
		}
		activity.allList.onRefreshComplete();

		// A page under 30 items, e.g. 12, turns off pulling; 30 or more does not.
		if (itemCount < 30) {
			activity.disablePullToRefresh();
		}

	}
}
