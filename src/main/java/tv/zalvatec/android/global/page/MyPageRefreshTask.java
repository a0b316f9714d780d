package tv.zalvatec.android.global.page;

/**
 * Runnable that only hides the title popup of MyPageActivity.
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
		activity.hideTitlePopup();
	}
}
