package tv.zalvatec.android.global.model;

/**
 * Plain holder for one chat message. String fields start empty rather than null, but the setters
 * store null if passed it. type has no initializer, so it is 0 until set. grade and level start at
 * 0 and alpha at 0f.
 */
public class ChatMessage {
    private String name = "";
    private String text = "";    // 채팅 텍스트
    private String time = "";    // 채팅 수신 시간
    private float fontSize = 0f; // 채팅 텍스트 폰트 크기
    private int level = 0;       // 레벨
    private int type;            // 채팅 메시지 타입
    private int grade = 0;
    private float alpha = 0f;    // 채팅 텍스트 투명화 레벨
	private String badge = "";
    private int priority = 0;    // 우선 순위
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public float getFontSize() {
        return fontSize;
    }
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public int getGrade() {
        return grade;
    }
    public void setGrade(int grade) {
        this.grade = grade;
    }
    public String getBadge() {
        return this.badge;
    }
    public void setBadge(String badge) {
        this.badge = badge;
    }
    public int getPriority() {
        return priority;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
    public float getAlpha() {
        return alpha;
    }
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
