// Stand-in for the maker's audio helper (kr.co.nowcom.core.util.AudioUtil, not served): reads
// and sets a stream's volume through AudioManager.
package kr.co.nowcom.core.util;

import android.content.Context;
import android.media.AudioManager;

public final class AudioUtil {

    private AudioUtil() {
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getStreamVolume(Context context, int streamType) {
        return audio(context).getStreamVolume(streamType);
    }

    public static void setStreamVolume(Context context, int streamType, int index, int flags) {
        audio(context).setStreamVolume(streamType, index, flags);
    }
}
