package tv.zalvatec.android.global.model;

/**
 * Public fields only; strings are null and sizes 0 until assigned.
 */
public class UserInfo {
    public String url;
    public String title;
    public int width;
    public int height;
}
