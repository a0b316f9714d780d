package tv.zalvatec.android.global.page;

/**
 * Runnable that loads the first comment page of UserPageActivity once its profile is bound.
 */
class UserRefreshTask implements Runnable {

	//Class
	final UserPageActivity activity;

	//Constructor
	UserRefreshTask(UserPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadCommentList();
	}
}
