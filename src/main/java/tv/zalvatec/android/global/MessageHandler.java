/*
 * Handler given to DailyJobScheduler. A message with what 9 carries a Bundle and opens alert 0;
 * every other message goes to dispatchMessage.
 */
package tv.zalvatec.android.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

	final BaseActivity2 activity;
	
	MessageHandler(BaseActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 9) {
			activity.showBundleDialog(0, (Bundle)msg.obj);
		} else {
			activity.dispatchMessage(msg);
		}
	}
	
}
