package tv.zalvatec.android.global.model;

/**
 * The constructor creates both lists, so liveList and vodList start non-null. Both total counts
 * start at -1.
 */
public class MessageHolder {
    public MessageList liveList = null;
    public MessageList vodList = null;
    
    public int liveTotalCount = -1;
    public int vodTotalCount = -1;
    
    public MessageHolder() {
        liveList = new MessageList();
        vodList = new MessageList();
    }
}
