package tv.zalvatec.android.global.model;

/**
 * getCasterInfo's answer: adds the stream and relay fields to those inherited from InstantNotice.
 */
public class ChatRoomInfo extends InstantNotice {
	public int serviceType;
	public int relayPort;
	public int memberCount;
	public String streamKey;
	public String relayHost;
	public String imagePrefix;
    public String name;
};
