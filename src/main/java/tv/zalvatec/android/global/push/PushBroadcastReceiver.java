/*
 * Handles the push broadcast by opening the broadcast list screen with the push message attached.
 * The broadcast comes from a tapped notification or from the popup's OK button.
 */
package tv.zalvatec.android.global.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.zalvatec.android.global.lists.BroadListActivity;

public class PushBroadcastReceiver extends BroadcastReceiver {

    private final static String TAG = "PushBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = intent.getParcelableExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA");
        startBroadListActivity(context, message);
    }

    public void startBroadListActivity(Context context, PushMessage message) {
        Intent intent = new Intent(context, BroadListActivity.class);
        intent.putExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA", message);
        // CLEAR_TOP reuses an existing list activity and removes those above it. NEW_TASK is
        // needed because a receiver's context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
