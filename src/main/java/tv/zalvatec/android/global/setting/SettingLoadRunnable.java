/*
 * Background fetch of notification settings. On success the ViewportInfo is sent as message 0,
 * which applies it as push settings; on ApiException the message text is sent as message 2, which
 * dismisses the progress dialog and shows dialog 13.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.ViewportInfo;

class SettingLoadRunnable implements Runnable {
	final SettingActivity activity;

	SettingLoadRunnable(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ViewportInfo settings = ApiManager.getNotificationSettings(activity.getApplicationContext());
			Message msg = this.activity.handler.obtainMessage(0, settings);
			this.activity.handler.sendMessage(msg);
		} catch (ApiException e) {
			Message msg = this.activity.handler.obtainMessage(2, e.getMessage());
			this.activity.handler.sendMessage(msg);
		}
	}

}
