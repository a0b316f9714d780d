/*
 * A serializable holder of public listing fields, extended by ArchiveInfo.
 */
package tv.zalvatec.android.global.model;

import java.io.Serializable;

public class StreamInfo implements Serializable {
    /**
     * Kept fixed so that serialized instances stay readable after compatible field changes;
     * changing it makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 6824020020111958867L;
    
    public static final int STATUS_NONE = -1;
    public static final int STATUS_FAILED = -2;
    
    public String categoryNo;
    public String title;
    public String broadcastStartTime;
    public boolean isLive;
    public int viewerCount;
    public String thumbnail;
    public int hasPassword;
    public String nickname;
    public int deviceType;
    public int adult;

	public String categoryName;
	public boolean isHidden;
	/**
	 * Both numbers start at -1 until a caller assigns one.
	 */
	public int itemNo = -1;
	public int serviceType = -1;
	public boolean isFeatured = false;

	/**
	 * Starts true, unlike the other booleans, which start false.
	 */
	public boolean isPushEnabled = true;
	public String broadcasterId;
	public int duration;
};
