/*
 * A public-field holder for one broadcaster's page. Unset fields keep Java defaults: null strings,
 * zero counts and following false.
 */
package tv.zalvatec.android.global.model;

/**
 * A broadcaster's page: profile, counts, description and follow state.
 */
public class UserInfo2 {
    public String broadcasterId;
    public String nickname;
    public String description;
    public String thumbnailUrl;
    public String backgroundUrl;
    public String broadcastStartTime;
    public int broadNo;
    public int serviceType;
    public int followerCount;
    /**
     * Unlike the other counts this is a long, so totals beyond the int range fit.
     */
    public long totalViewerCount;
    public int commentEnabled;
    public boolean following;
}
