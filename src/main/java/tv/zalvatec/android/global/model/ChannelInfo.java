package tv.zalvatec.android.global.model;

/**
 * Public fields only. All three strings stay null until assigned.
 */
public class ChannelInfo {
    public String name;
    public String path;
    public String mimeType;
}
