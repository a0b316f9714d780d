package tv.zalvatec.android.global.following;

/**
 * Served to update "FollowingActivity" main live list.
 */
class LiveListAdapterUpdater implements Runnable {

	final FollowingActivity activity;
	private final int itemCount;


	LiveListAdapterUpdater(FollowingActivity activity, int len) {
		this.activity = activity;
		itemCount = len;
	}

	@Override
	public void run() {
		// The adapter is attached on the first update only; later updates just notify it of
		// appended items.
		if (activity.liveListView.getAdapter() == null) {
			activity.liveListView.setAdapter(activity.liveAdapter);
		} else {
			activity.liveAdapter.notifyDataSetChanged();
		}
		activity.liveList.onRefreshComplete();

		// A page under 30 items, e.g. 12, turns off pulling; 30 or more does not.
		if (itemCount < 30) {
			activity.disablePullToRefresh();
		}

	}
}
