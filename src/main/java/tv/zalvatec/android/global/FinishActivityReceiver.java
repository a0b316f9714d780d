/*
 * Receiver that finishes its activity when the finish action arrives. KillProcessListener
 * broadcasts that action, so each registered screen closes.
 */
package tv.zalvatec.android.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
	final BaseActivity2 activity;
	
	FinishActivityReceiver(BaseActivity2 activity) {
		this.activity = activity;
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		if("ACTION_FINISH_ACTIVITY".equals(intent.getAction())) {
			activity.finish();
		}
	}
	
}
