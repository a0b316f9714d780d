/*
 * Refreshes the comment list on the UI thread after updateCommentList has passed the accumulated
 * comments to the adapter, then ends the pull indicator and decides whether more pages can be
 * pulled.
 */
package tv.zalvatec.android.global.page;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class CommentListUpdater implements Runnable {

	final BasePageActivity activity;
	private final int itemCount;

	CommentListUpdater(BasePageActivity activity, int itemCount) {
		this.activity = activity;
		this.itemCount = itemCount;
	}

	@Override
	public void run() {
		// On page 1 the adapter made in bindUserInfo is attached. On later pages the attached
		// adapter is only told its data changed.
		if (activity.pageNumber == 1) {
			activity.commentListContent.setAdapter(activity.commentAdapter);
		} else {
			activity.commentAdapter.notifyDataSetChanged();
		}
		activity.commentListView.onRefreshComplete();
		// A page shorter than 20 items counts as the last page. For example, 7 items turn pulling
		// off in both directions, while 20 leave pull-up on for the next page.
		if (itemCount < 20) {
			activity.commentListView.setMode(PullToRefreshBase.Mode.DISABLED);
		} else {
			activity.commentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		// The input box is emptied after every list update, including the one that follows a sent
		// comment.
		activity.commentEdit.setText("");
	}
}
