/*
 * Ends playback when the phone rings: it sets callFinished, stops playback and closes
 * PlayerActivity, the same steps AudioFocusListener takes on focus loss. A return to idle does
 * nothing.
 */
package tv.zalvatec.android.global.player;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.custom.CallStateListener;

class PlayerFinishCallback extends CallStateListener {
    final PlayerActivity activity;

    PlayerFinishCallback(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRinging() {
        Logger.d("PlayerActivity", "==============CALL FINISH=============");
        this.activity.callFinished = true;
        this.activity.stopPlayback();
        this.activity.finish();
    }

    @Override
    public void onIdle() {
    }
}
