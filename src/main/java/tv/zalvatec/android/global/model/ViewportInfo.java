package tv.zalvatec.android.global.model;

/**
 * The push settings: four int flags plus the silent start and end strings, all public and
 * unvalidated.
 */
public class ViewportInfo {
    public int featuredPush;
    public int commentPush;
    public int silentMode;
    public int silentTimeZone;
    public String silentStart;
    public String silentEnd;
};
