/*
 * Returns the last value of a repeated query parameter, or null when the URI is null or the key is
 * absent; for ?a=1&a=2 it gives 2.
 */
package tv.zalvatec.android.global.image;

import android.net.Uri;

import java.util.List;

public class UriUtil {

    public static String getLastQueryParameter(Uri uri, String key) {

        String result = null;

        if (uri != null) {
            List<String> values = uri.getQueryParameters(key);
            if (values != null) {
                for (String value : values) {
                    result = value;
                }
            }
        }

        return result;
    }
}
