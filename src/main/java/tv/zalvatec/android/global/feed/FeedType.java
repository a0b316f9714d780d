/*
 * Feed kinds: showSource shows the live list for LIVE and the video list for anything else.
 */
package tv.zalvatec.android.global.feed;

public enum FeedType {
	LIVE,
	VIDEO;
}
