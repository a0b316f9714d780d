package tv.zalvatec.android.global.model;

/**
 * The profile an SNS sign-in hands on, for the sign-up that follows it.
 */
public class MenuEvent {
    public String email;
    public String nickname;
    public String suggestedNickname;
    public String gender;
    public String snsId;
    public String snsAccessToken;
}
