/*
 * Holds two raw HashMap fields, both null until a caller assigns them.
 */
package tv.zalvatec.android.global.model;

import java.util.HashMap;

public class CacheMaps {
	public HashMap chatRanges;
	public HashMap chatMessages;
}
