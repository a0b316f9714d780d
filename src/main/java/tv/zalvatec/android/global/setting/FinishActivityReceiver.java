/*
 * Broadcast receiver, registered by RootPreferenceActivity, that finishes that activity when an
 * intent with action "ACTION_FINISH_ACTIVITY" arrives.
 */
package tv.zalvatec.android.global.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
	final RootPreferenceActivity activity;

	FinishActivityReceiver(RootPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The constant is written first, so a null action fails the check instead of throwing.
		if ("ACTION_FINISH_ACTIVITY".equals(action)) {
			activity.finish();
		}
	}

}
