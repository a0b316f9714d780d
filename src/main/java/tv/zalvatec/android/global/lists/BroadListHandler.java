package tv.zalvatec.android.global.lists;

import android.os.Handler;
import android.os.Message;

class BroadListHandler extends Handler {
	final BroadListActivity activity;

	BroadListHandler(BroadListActivity activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message message) {
        // Only what == 0 is handled. arg1 carries the number of items loaded, and other codes
        // are ignored.
        switch (message.what) {
        case 0:
            activity.setSmallTypeList(message.arg1);
            break;
        }
    }
}
