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
            // -3 is a transient loss where ducking is allowed, so the volume is only lowered.
            case -3:
                activity.lowerVolume();
                break;
            // A transient or permanent loss (-2, -1) ends the studio.
            case -2:
            case -1:
                activity.finish();
                break;
            case 1:
                // On gain, the volume is restored only if the previous change was the -3 loss.
                switch (activity.volumeState) {
                    case -3:
                        activity.restoreVolume();
                        break;
                    default:
                        break;
                }
        }
        // Stores the last change so the next gain knows what it follows.
        activity.volumeState = focusChange;
    }
}
