package tv.zalvatec.android.global.model;

/**
 * Public fields only. Counts and duration default to 0.
 */
public class LiveInfo {
	public int status;
	public String title;
	public String category;
	public int totalCount;
	public int viewerCount;
	public String thumbnail;
	public int duration;
}
