package tv.zalvatec.android.global.model;

/**
 * Plain holder for one line of a video's chat log. String fields start empty rather than null, but
 * the setters store null if passed it. type has no initializer, so it is 0 until set.
 * balloonType and color start at 0 and giftType at 0f.
 */
public class ChatMessage {
    private String name = "";
    private String userId = "";    // 보낸 사람 아이디
    private String message = "";    // 채팅 텍스트
    private float chatTime = 0f; // 채팅 시각 (초)
    private int color = 0;       // 글자 색
    private int type;            // 채팅 메시지 타입
    private int balloonType = 0;
    private float giftType = 0f;    // 선물 종류
	private String senderNick = "";
    private int balloonCount = 0;    // 풍선 개수
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public float getChatTime() {
        return chatTime;
    }
    public void setChatTime(float chatTime) {
        this.chatTime = chatTime;
    }
    public int getColor() {
        return color;
    }
    public void setColor(int color) {
        this.color = color;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getBalloonType() {
        return balloonType;
    }
    public void setBalloonType(int balloonType) {
        this.balloonType = balloonType;
    }
    public String getSenderNick() {
        return this.senderNick;
    }
    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }
    public int getBalloonCount() {
        return balloonCount;
    }
    public void setBalloonCount(int balloonCount) {
        this.balloonCount = balloonCount;
    }
    public float getGiftType() {
        return giftType;
    }
    public void setGiftType(float giftType) {
        this.giftType = giftType;
    }
}
