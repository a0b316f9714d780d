package tv.zalvatec.android.global;

/**
 * App-wide constants: the locale codes that get localized category names (as
 * ActivityHelper.getLocaleCode gives them) and the charset of text sent to the server.
 */
public class Constants {
    public static final String LOCALE_SIMPLIFIED_CHINESE = "zh_CN";
    public static final String LOCALE_TRADITIONAL_CHINESE = "zh_TW";
    public static final String LOCALE_JAPAN = "ja";
    public static String defaultEncoding = "UTF-8";
}
