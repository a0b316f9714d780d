package tv.zalvatec.android.global.model;

/**
 * The constructor creates both lists, so incoming and outgoing start non-null. Both cursors start
 * at -1.
 */
public class MessageHolder {
    public MessageList incoming = null;
    public MessageList outgoing = null;
    
    public int incomingCursor = -1;
    public int outgoingCursor = -1;
    
    public MessageHolder() {
        incoming = new MessageList();
        outgoing = new MessageList();
    }
}
