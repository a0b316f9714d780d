package tv.zalvatec.android.global.model;

/**
 * Edge coordinates plus two strings, all public and unvalidated.
 */
public class ViewportInfo {
    public int featuredPush;
    public int commentPush;
    public int silentMode;
    public int silentTimeZone;
    public String silentStart;
    public String silentEnd;
};
