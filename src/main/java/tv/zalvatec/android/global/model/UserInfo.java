package tv.zalvatec.android.global.model;

/**
 * Public fields only; strings are null and the highlight bounds 0 until assigned.
 */
public class UserInfo {
    public String chatUrl;
    public String streamUrl;
    public int highlightStart;
    public int highlightEnd;
}
