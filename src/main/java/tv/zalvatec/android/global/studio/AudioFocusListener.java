package tv.zalvatec.android.global.studio;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final StudioActivity activity;

    AudioFocusListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // A transient loss where ducking is allowed only lowers the volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                activity.lowerVolume();
                break;
            // A transient or permanent loss ends the studio.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                activity.finish();
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // On gain, the volume is restored only if the previous change was the ducking loss.
                switch (activity.lastFocusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        activity.restoreVolume();
                        break;
                    default:
                        break;
                }
        }
        // Stores the last change so the next gain knows what it follows.
        activity.lastFocusChange = focusChange;
    }
}
