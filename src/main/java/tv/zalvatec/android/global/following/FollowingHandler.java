package tv.zalvatec.android.global.following;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;

/**
 * Runs FollowingActivity's message codes on the handler's thread. Codes 0 and 1 carry a loaded page
 * in obj, appended here, and its size in arg1; unknown codes are ignored.
 */
class FollowingHandler extends Handler {
    final FollowingActivity activity;

    FollowingHandler(final FollowingActivity activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(final Message msg) {
        Logger.d("FollowingActivity", "handleMessage");
        switch (msg.what) {
        case 1:
            this.activity.allItems.addAll((ArrayList) msg.obj);
            this.activity.setAllList(msg.arg1);
            break;
        case 8:
            this.activity.showPushDialog(this.activity.pushEnabled);
            break;
        case 5:
            this.activity.showEmptyAll();
            break;
        case 6:
            this.activity.resetAllList();
            break;
        case 4:
            this.activity.showEmptyLive();
            break;
        case 0:
            this.activity.liveItems.addAll((ArrayList) msg.obj);
            this.activity.setLiveList(msg.arg1);
            break;
        case 7:
            this.activity.notifyAllChanged();
            break;
        }
    }
}
