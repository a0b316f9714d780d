package tv.zalvatec.android.global.chat;

/**
 * A live chat row: a ChatItem with its sender's id and, for a star row, the stars sent.
 */
public class ChatMessage extends ChatItem {
    public String userId;
    public String starCount;
}
