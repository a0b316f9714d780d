/*
 * Each setter stores its argument unchanged, null included, and each getter returns what was
 * stored, with no parsing or checks.
 */
package tv.zalvatec.android.global.model;

/**
 * A video note (memo). Plain bean. Every string starts null and deleteGrade starts 0. writtenTime
 * is kept as a string and is not parsed.
 */
public class UserProfile {
	/**
	 * noteNo and vodNo are kept as text, so equality compares characters; "7" and "07" count as
	 * different values.
	 */
	private String noteNo;
    private String status;
    private String vodNo;
    private String writtenTime;
    private String writerNick;
    private String content;
    private String writerId;
    private int deleteGrade;
    
    public String getNoteNo() {
        return noteNo;
    }
    public void setNoteNo(String noteNo) {
        this.noteNo = noteNo;
    }
    public String getVodNo() {
        return vodNo;
    }
    public void setVodNo(String vodNo) {
        this.vodNo = vodNo;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getWriterId() {
        return writerId;
    }
    public void setWriterId(String writerId) {
        this.writerId = writerId;
    }
    public String getWriterNick() {
        return writerNick;
    }
    public void setWriterNick(String writerNick) {
        this.writerNick = writerNick;
    }
    public String getWrittenTime() {
        return writtenTime;
    }
    public void setWrittenTime(String writtenTime) {
        this.writtenTime = writtenTime;
    }
    public int getDeleteGrade() {
        return deleteGrade;
    }
    /**
     * Accepts any int, negative ones included; nothing here maps the grade to a meaning.
     */
    public void setDeleteGrade(int deleteGrade) {
        this.deleteGrade = deleteGrade;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
}
