/*
 * Confirm handler for notice dialogs. It broadcasts the finish action so each open BaseActivity2
 * closes itself, then asks the system to kill background processes of this app's package.
 */
package tv.zalvatec.android.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import tv.zalvatec.android.global.custom.NoticeDialogBuilder;

class KillProcessListener implements NoticeDialogBuilder.NoticeListener {
	
	final BaseActivity2 activity;
	
	KillProcessListener(BaseActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onConfirmed() {
		activity.sendBroadcast(new Intent("ACTION_FINISH_ACTIVITY"));
		ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(activity.getPackageName());
	}
	
}
