package tv.zalvatec.android.global.model;

/**
 * Public fields only. Counts and duration default to 0.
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
