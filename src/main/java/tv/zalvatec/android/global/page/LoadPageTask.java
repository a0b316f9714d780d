package tv.zalvatec.android.global.page;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.PagedList;

/**
 * Deletes the comment with the given index for bjId and passes the returned list to
 * handleCommentResult.
 */
class LoadPageTask implements Runnable {

	//Member variable
	private final int commentIndex;

	//Class
	final BasePageActivity page;

	//Constructor
	LoadPageTask(BasePageActivity activity, int index) {
		page = activity;
		commentIndex = index;
	}

	@Override
	public void run() {
		// Set before the request so no second delete starts, and the list is reset to page 1 so
		// the returned list replaces it.
		page.deleting = true;
		page.resetComments();

		try {
			PagedList result = ApiManager.deleteComment(page.getApplicationContext(), page.bjId, commentIndex);
			page.handleCommentResult(result);
		} catch (ApiException e) {
			page.showMessage(0, e.getMessage());
		}
	}
}
