package tv.zalvatec.android.global.model;

/**
 * Public fields only. The int fields default to 0.
 */
public class LiveInfo {
	public int height;
	public String startDate;
	public String endDate;
	public int width;
	public int display;
	public String webUrl;
	public int displayType;
}
