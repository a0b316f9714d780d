package tv.zalvatec.android.global.model;

import java.util.ArrayList;

/**
 * A video archive: its details and its files (playlist of UserInfo, each with its stream and chat
 * URLs and its highlight's start and end).
 */
public class VideoInfo {
    public String vodNumber;
    public String broadcasterId;
    public String nickname;
    public String category;
    public String title;
    public int viewCount;
    public String thumbnailUrl;
    public String resolution;
    public String snsUrl;
    public String date;
    public String vodType;
    public String deleteState;
    public int watermark;
    public int total;
    public int totalTime;
    public int memoCount;
    public int highlightStart;
    public int highlightEnd;
    public ArrayList<UserInfo> playlist;
}
