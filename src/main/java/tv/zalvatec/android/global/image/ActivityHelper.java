package tv.zalvatec.android.global.image;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

import tv.zalvatec.android.global.Constants;

/**
 * Helpers every screen shares: its language, the device's kind, id and addresses.
 */
public class ActivityHelper {

    private static final String[] SUPPORTED_LANGUAGES = {"en", "ko", "ja", "zh"};

    /**
     * Called before a screen is created or resumed: a device language that the app has no texts
     * for shows the app in English.
     */
    public static void prepareActivity(Activity activity) {
        Locale locale = Locale.getDefault();
        for (String language : SUPPORTED_LANGUAGES) {
            if (language.equals(locale.getLanguage())) {
                return;
            }
        }
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The language code sent to the server and compared with the Constants.LOCALE_* codes:
     * "zh_CN" or "zh_TW" for Chinese, else the language ("en", "ja", ...).
     */
    public static String getLocaleCode(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            String country = locale.getCountry();
            return "TW".equals(country) || "HK".equals(country)
                    ? Constants.LOCALE_TRADITIONAL_CHINESE : Constants.LOCALE_SIMPLIFIED_CHINESE;
        }
        return language;
    }

    /**
     * The device's id; a device that has none gets a random one, kept for later runs.
     */
    public static String getDeviceId(Context context) throws Exception {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.length() == 0) {
            SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).commit();
            }
        }
        return id;
    }

    public static String getHashedDeviceId(Context context) throws Exception {
        return AsyncImageLoader.md5(getDeviceId(context));
    }

    /**
     * The code a test device is registered under.
     */
    public static String getDeviceCode(Context context) throws Exception {
        return getHashedDeviceId(context);
    }

    public static String getLocalIpAddress(Context context) throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        throw new Exception("no local address");
    }

    /**
     * The kind of network in use ("WIFI", "MOBILE", ...), or null when there is none.
     */
    public static String getNetworkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? null : info.getTypeName();
    }
}
