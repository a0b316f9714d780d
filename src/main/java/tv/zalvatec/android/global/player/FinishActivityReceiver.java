/*
 * Finishes the player activity when a broadcast with action ACTION_FINISH_ACTIVITY arrives. Any
 * other action, or a null action, is ignored.
 */
package tv.zalvatec.android.global.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
    final PlayerActivity activity;

    FinishActivityReceiver(PlayerActivity activity) {
        super();
        this.activity = activity;
    }


    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("ACTION_FINISH_ACTIVITY".equals(action)) {
            activity.finish();
        }
    }
}
