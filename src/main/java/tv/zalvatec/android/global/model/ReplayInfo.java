package tv.zalvatec.android.global.model;

/**
 * Public fields only; date and time are kept as strings.
 */
public class ReplayInfo {
    public String title;
    public String url;
    public String thumbnail;
    public String date;
    public String time;
    public int index;
};
