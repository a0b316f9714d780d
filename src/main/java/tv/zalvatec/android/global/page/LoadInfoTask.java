/*
 * Runnable that fetches the page info for page.bjId and sends it to handler5 as message 0, with
 * the UserInfo2 as the message object.
 */
package tv.zalvatec.android.global.page;

import android.os.Message;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.UserInfo2;

class LoadInfoTask implements Runnable {

	//Class
	final BasePageActivity page;

	//Constructor
	LoadInfoTask(BasePageActivity activity) {
		page = activity;
	}

	@Override
	public void run() {
		try {
			UserInfo2 info = ApiManager.getMyPageInfo(page.getApplicationContext(), page.bjId);
			if ( info != null ) {
				Message msg = page.handler5.obtainMessage(0, info);
				page.handler5.sendMessage(msg);
			} else {
				// A null result is reported with the generic error string.
				page.showMessage(0, page.getString(R.string.alert_error_occured));
			}
		} catch (ApiException e) {
			page.showMessage(0, e.getMessage());
		}
	}
}
