package tv.zalvatec.android.global.page;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.PagedList;

class SendCommentTask implements Runnable {

	//Class
	final BasePageActivity page;

	//Constructor
	SendCommentTask(BasePageActivity activity) {
		page = activity;
	}

	@Override
	public void run() {
		// The flag is set and the comment list reset to page 1 before the network call, so the
		// returned list replaces it.
		page.uploading = true;
		page.resetComments();

		try {
			// Sends the edit text as it stands when the task runs, not when it was queued.
			PagedList result = ApiManager.writeComment(page.getApplicationContext(), page.bjId, page.commentEdit.getText().toString());
			page.handleCommentResult(result);
		} catch (ApiException e) {
			page.showMessage(0, e.getMessage());
		}
	}
}
