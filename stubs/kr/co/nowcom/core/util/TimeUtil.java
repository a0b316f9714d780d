// Stand-in for the maker's time helper (kr.co.nowcom.core.util.TimeUtil, not served): a playback
// position in milliseconds as "mm:ss", or "hh:mm:ss" from one hour on.
package kr.co.nowcom.core.util;

import java.util.Locale;

public final class TimeUtil {

    private TimeUtil() {
    }

    public static String format(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatTime(int millis) {
        return format(millis);
    }
}
