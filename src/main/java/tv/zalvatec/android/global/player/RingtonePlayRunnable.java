package tv.zalvatec.android.global.player;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * A runnable class that plays the default notification sound.
 */
class RingtonePlayRunnable implements Runnable {

    // Field declarations
    final ChatCallback callback;

    /**
     * A constructor of RingtonePlayRunnable Object.
     * @param callback A parent callback object.
     */
    RingtonePlayRunnable(ChatCallback callback) {
        // The activity serves as the Context used to resolve and play the sound.
        this.callback = callback;
    }

    // @see java.lang.Runnable#run()
    @Override
	public void run() {
        // This plays the device's current default notification sound, whatever the user has set.
        final Uri notiUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    	final Ringtone ring = RingtoneManager.getRingtone(callback.activity, notiUri);
        ring.play();
    }
}
