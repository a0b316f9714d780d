package tv.zalvatec.android.global.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Pauses the single-video player when the headset is unplugged, so the video does not go on
 * aloud through the speaker. The state already current when the receiver is registered is
 * ignored.
 */
class HeadsetReceiver extends BroadcastReceiver {
    final VODPlayerActivity activity;

    HeadsetReceiver(VODPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // state 0: headset unplugged; togglePlayback pauses a playing video (state 2) and
        // refreshes the play button.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_HEADSET_PLUG) && !isInitialStickyBroadcast()
                && intent.getIntExtra("state", -1) == 0
                && activity.playerView != null && activity.playerView.getState() == VODPlayerView.STATE_PLAYING) {
            activity.togglePlayback();
        }
    }
}
