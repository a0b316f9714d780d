package tv.zalvatec.android.global.model;

/**
 * checkEmailAuth's answer: the e-mail auth code and the e-mail; email is null until assigned.
 */
public class CodeInfo {
	public int emailAuthCode;
	public String email;
}
