package tv.zalvatec.android.global.model;

/**
 * Public fields only; writtenTime is kept as a string.
 */
public class ReplayInfo {
    public String userId;
    public String writtenTime;
    public String thumbnail;
    public String nickname;
    public String comment;
    public int commentNo;
};
