package tv.zalvatec.android.global.page;

/**
 * Runnable that only hides the title popup of UserPageActivity.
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
		activity.hideTitlePopup();
	}
}
