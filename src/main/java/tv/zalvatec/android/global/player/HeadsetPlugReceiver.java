package tv.zalvatec.android.global.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import kr.co.nowcom.core.util.Logger;

class HeadsetPlugReceiver extends BroadcastReceiver {
    final VodArchivePlayer player;

    HeadsetPlugReceiver(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (TextUtils.equals(action, Intent.ACTION_HEADSET_PLUG)) {
            // A missing "state" extra reads as -1, so it never matches the unplugged check below.
            int plugState = intent.getIntExtra("state", -1);
            Logger.e(VodArchivePlayer.TAG, "onReceive!! : " + plugState);
            // state 0: headset unplugged
            if (plugState == 0 && player.playerView != null && player.playerView.isPlaying()) {
                player.playerView.pause();
                player.updatePlayPauseButton();
                // Message 2 shows the controls on the handler after the player itself is paused.
                player.handler.sendEmptyMessage(2);
            }

            // refresh the volume bar once the audio route has switched
            player.handler.sendEmptyMessageDelayed(33, 1000L);
        }
    }
}
