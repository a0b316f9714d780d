package tv.zalvatec.android.global.page;

/**
 * Runnable that loads the first comment page of MyPageActivity once its profile is bound.
 */
class MyPageRefreshTask implements Runnable {

	//Class
	final MyPageActivity activity;

	//Constructor
	MyPageRefreshTask(MyPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadCommentList();
	}
}
