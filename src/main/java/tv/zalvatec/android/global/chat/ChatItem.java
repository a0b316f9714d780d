package tv.zalvatec.android.global.chat;

/**
 * One row of a chat list as ChatAdapter shows it. The type picks the row's colour and layout; an
 * archive star row (type 18) shows its star count from grade and its sender from badge.
 */
public class ChatItem {
    public int type;
    public String text;
    public String nickname;
    public String badge;
    public String grade;
    /** When the row was made, in ms. */
    public long time;
}
