/*
 * Runnable that fetches comment page page.pageNumber for page.bjId and hands the result to
 * handleCommentResult; API errors go to showMessage.
 */
package tv.zalvatec.android.global.page;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.PagedList;

class LoadListTask implements Runnable {

	//Class
	final BasePageActivity page;

	//Constructor
	LoadListTask(BasePageActivity activity) {
		page = activity;
	}

	@Override
	public void run() {
		try {
			PagedList result = ApiManager.getCommentList(page.getApplicationContext(), page.bjId, page.pageNumber);
			page.handleCommentResult(result);
		} catch (ApiException e) {
			page.showMessage(0, e.getMessage());
		}
	}
}
