/*
 * A plain holder for one live broadcast's playback setup, with public fields. Nothing here fills
 * or checks the fields, so readers must allow for Java defaults: null strings and zero numbers.
 */
package tv.zalvatec.android.global.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the player needs to play a live broadcast: its servers, streams and titles.
 */
public class BroadInfo {
    public String broadcasterId;
    public String broadNo;
    public String password;
    public String charset;
    public int deviceType;
    public String category;
    public String nickname;
    public String title;
    public int kday;
    public String ticket;
    public String centerAddress;
    public int centerPort;
    public String chatIp;
    public int chatPort;
    public int chatRoomNo;
    public String gatewayIp;
    public int gatewayPort;
    public int serviceType;
    public String imagePrefix;
    public int ntype;
    public int watermark;
    public String streamUrl;
    /**
     * This is a raw HashMap, so its key and value types are not checked at compile time, unlike
     * qualityUrls below.
     */
    public HashMap streamUrls;
    public HashMap<String, String> qualityUrls;
    public ArrayList<String> qualities;
    public long startTime;
}
