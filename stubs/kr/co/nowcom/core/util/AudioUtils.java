// Stand-in for the maker's AudioUtils (kr.co.nowcom.core.util, not served): another name for
// AudioUtil, to which it hands on.
package kr.co.nowcom.core.util;

import android.content.Context;

public final class AudioUtils {

    private AudioUtils() {
    }

    public static void setStreamVolume(Context context, int streamType, int index, int flags) {
        AudioUtil.setStreamVolume(context, streamType, index, flags);
    }
}
