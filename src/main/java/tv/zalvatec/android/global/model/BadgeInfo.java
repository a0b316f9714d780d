/*
 * Pairs an int code with a message; the code starts at 0 and the message null.
 */
package tv.zalvatec.android.global.model;

public class BadgeInfo {
	public int code;
	public String message;
}
