package tv.zalvatec.android.global.model;

/**
 * Public fields only; date and time are kept as strings.
 */
public class ReplayInfo {
    public String userId;
    public String writtenTime;
    public String thumbnail;
    public String nickname;
    public String comment;
    public int commentNo;
};
