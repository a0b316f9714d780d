package tv.zalvatec.android.global.model;

/**
 * The app-start answer: its result code and, by code, a notice, a maintenance window or a sign-in
 * reset with its page.
 */
public class InstantNotice {
    public int code;
    public String characterSet;
    public String webViewUrl;
    public String message;
    public String url;
    public String startTime;
    public String endTime;
    public String timeZone;
    public String timeZoneStartTime;
    public String timeZoneEndTime;
    public String authTitle;
    public String resetLoginMessage;
    public String resetLoginUrl;
    public int resetLoginData;
}
