package tv.zalvatec.android.global.model;

import java.io.Serializable;

/**
 * The serialVersionUID is fixed so serialized objects stay readable after compatible changes.
 * STATUS_NONE and STATUS_FAILED are negative values.
 */
public class StreamInfo implements Serializable {
    private static final long serialVersionUID = 6824020020111958867L;
    
    public static final int STATUS_NONE = -1;
    public static final int STATUS_FAILED = -2;
    
    public String url;
    public String name;
    public String tag;
    public boolean isLive;
    public int count;
    public String thumbnail;
    public int kind;
    public String category;
    public int width;
    public int height;

	public String description;
	public boolean isHidden;
	/**
	 * Both indexes start at -1 until a caller assigns a position.
	 */
	public int startIndex = -1;
	public int endIndex = -1;
	public boolean isSelected = false;

	public boolean isEnabled = true;
	public String message;
	public int duration;
};
