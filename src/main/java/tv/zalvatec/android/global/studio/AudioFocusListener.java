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
            // -3 is a transient loss where ducking is allowed, so audio is only paused.
            case -3:
                activity.pauseAudio();
                break;
            // A transient or permanent loss (-2, -1) ends the studio.
            case -2:
            case -1:
                activity.finish();
                break;
            case 1:
                // On gain, audio is resumed only if the previous change was the -3 pause.
                switch (activity.audioFocus) {
                    case -3:
                        activity.resumeAudio();
                        break;
                    default:
                        break;
                }
        }
        // Stores the last change so the next gain knows what it follows.
        activity.audioFocus = focusChange;
    }
}
