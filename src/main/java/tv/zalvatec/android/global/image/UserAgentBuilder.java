/*
 * Builds a User-Agent string of the form "[WebView agent ]ExampleApp/<app version> (<device name>;
 * Android <release>; Level/<SDK int>) ExampleAPI/1.0.1"; getUserAgent leaves out the WebView part,
 * and the device name comes from the Build manufacturer and model.
 */
package tv.zalvatec.android.global.image;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import kr.co.nowcom.core.util.DeviceUtil;

/**
 * User Agent Builder
 */
public class UserAgentBuilder {

    /**
     * 기본 User Agent 정보를 반환함
     * @param context    Context
     * @return User Agent String
     */
    public static String getUserAgent(Context context) {
        return buildUserAgent(context, null);
    }

    /**
     * User Agent 정보를 반환함
     * @param context    Context
     * @param settings   Webview Settings
     * @return User Agent String
     */
    public static String buildUserAgent(Context context, WebSettings settings) {
        StringBuilder sBody = new StringBuilder();

        // With WebView settings the platform agent string comes first, followed by one space; with
        // null settings it is left out.
        if (settings != null) {
            sBody.append(settings.getUserAgentString());
            sBody.append(" ");
        }

        sBody.append("ExampleApp").append("/");
        sBody.append(DeviceUtil.getAppVersion(context)).append(" ");

        sBody.append("(");
        sBody.append(getDeviceName()).append("; ");
        sBody.append("Android ").append(Build.VERSION.RELEASE).append("; ");
        sBody.append("Level/").append(Build.VERSION.SDK_INT);
        sBody.append(") ");

        sBody.append("ExampleAPI/").append("1.0.1");

        return sBody.toString();
    }

    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The startsWith test is case-sensitive: manufacturer "acme" with model "acme X1" gives
        // "Acme X1", and with model "X1" the capitalized manufacturer is prefixed, also giving
        // "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String s) {
        // Null or empty input yields an empty string; otherwise only the first character is
        // upper-cased, e.g. "acme" becomes "Acme", and the rest is kept as is.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return new StringBuilder()
                    .append(Character.toUpperCase(first))
                    .append(s.substring(1))
                    .toString();
        }
    }
}
