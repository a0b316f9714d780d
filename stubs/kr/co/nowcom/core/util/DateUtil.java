// Stand-in for the maker's date helper (kr.co.nowcom.core.util.DateUtil, not served): formats
// and parses times with a SimpleDateFormat pattern.
package kr.co.nowcom.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    private DateUtil() {
    }

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /** Milliseconds of the parsed text, or 0 when it doesn't match the pattern (e.g. ""). */
    public static long parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
