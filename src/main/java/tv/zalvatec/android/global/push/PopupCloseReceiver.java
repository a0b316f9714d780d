/*
 * Broadcast receiver that finishes the push popup it was created for when the close-popup action
 * arrives; other actions are ignored.
 */
package tv.zalvatec.android.global.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.nowcom.core.util.Logger;

class PopupCloseReceiver extends BroadcastReceiver {

    final PushPopupActivity activity;

    PopupCloseReceiver(PushPopupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Only the close action finishes the popup; it is also the action the popup's filter
        // registers for.
        if (action.equals("tv.zalvatec.intent.action.CLOSE_POPUP")) {
            Logger.debug("PushPopupActivity", "receiver :: ACTION_CLOSE_POPUP");
            activity.finish();
        }

    }
}
