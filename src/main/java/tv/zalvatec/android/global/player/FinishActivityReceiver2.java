/*
 * Broadcast receiver that finishes the VodArchivePlayer when an intent with the action
 * ACTION_FINISH_ACTIVITY arrives; any other action is ignored.
 */
package tv.zalvatec.android.global.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver2 extends BroadcastReceiver {

    final VodArchivePlayer player;

    FinishActivityReceiver2(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The constant is on the left, so a null action fails the match instead of throwing.
        if ("ACTION_FINISH_ACTIVITY".equals(action)) {
            player.finish();
        }
    }
}
