package tv.zalvatec.android.global.player;

import android.media.AudioManager;

import kr.co.nowcom.core.util.Logger;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final PlayerActivity activity;

    AudioFocusListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Values follow AudioManager: -3 is a duckable loss, -2 a transient loss, -1 a permanent
        // loss, 1 a gain.
        switch (focusChange) {
            case -3:
                this.activity.lowerVolume();
                break;
            case -2:
            case -1:
                Logger.d("PlayerActivity", "==============CALL FINISH=============");
                this.activity.callFinished = true;
                this.activity.stopPlayback();
                this.activity.finish();
                break;
            // Volume is restored only after a duck; focusState is stored after the switch, so this
            // check still sees the previous state.
            case 1:
                switch (this.activity.focusState) {
                    case -3:
                        this.activity.restoreVolume();
                        break;
                }
        }
        this.activity.focusState = focusChange;
    }
}
