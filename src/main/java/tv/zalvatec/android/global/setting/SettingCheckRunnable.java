/*
 * Background load of broadcast settings that reports through SettingActivity's handler. A result
 * of 1 sends message 1, which opens studio settings, and an ApiException sends message 3 with its
 * text. Any other result sends nothing.
 */
package tv.zalvatec.android.global.setting;

import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class SettingCheckRunnable implements Runnable {
	final SettingActivity activity;

	SettingCheckRunnable(SettingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			int result = ApiManager.loadBroadcastSettings(activity.getApplicationContext());
			if (result == 1) {
				this.activity.handler.sendEmptyMessage(1);
			}
		} catch (ApiException e) {
			Message msg = this.activity.handler.obtainMessage(3, e.getMessage());
			this.activity.handler.sendMessage(msg);
		}
	}

}
