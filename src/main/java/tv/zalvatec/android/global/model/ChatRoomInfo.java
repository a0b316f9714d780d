package tv.zalvatec.android.global.model;

/**
 * Adds room fields on top of those inherited from InstantNotice.
 */
public class ChatRoomInfo extends InstantNotice {
	public int type;
	public int level;
	public int memberCount;
	public String title;
	public String subtitle;
	public String notice;
    public String name;
};
