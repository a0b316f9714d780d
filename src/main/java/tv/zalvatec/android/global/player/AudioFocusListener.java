/*
 * Reacts to audio focus changes for PlayerActivity. Ducking lowers the volume, any other loss ends
 * playback and closes the activity, and regaining focus restores the volume only when the previous
 * change was a duck. Every change is stored in focusState so the next gain can see what came
 * before it.
 */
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
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                this.activity.lowerVolume();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.d("PlayerActivity", "==============CALL FINISH=============");
                // callFinished is set before stopPlayback and finish, the same order
                // PlayerFinishCallback and PlayerAlertBuilder.exitPlayer use.
                this.activity.callFinished = true;
                this.activity.stopPlayback();
                this.activity.finish();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // focusState still holds the previous change here, because it is overwritten only
                // after the outer switch.
                switch (this.activity.focusState) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        this.activity.restoreVolume();
                        break;
                }
        }
        this.activity.focusState = focusChange;
    }
}
