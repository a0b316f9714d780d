package tv.zalvatec.android.global.model;

/**
 * What a sign-up sends. token is the SNS id, tokenSecret its access token and snsType 1 for
 * Facebook, 2 for Twitter.
 */
public class JoinParams {
    public String email;
    public String nickname;
    public String password;
    public String year;
    public String month;
    public String day;
    public int gender;
    public String token;
    public String tokenSecret;
    public int snsType;
}
