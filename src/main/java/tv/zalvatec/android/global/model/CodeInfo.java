package tv.zalvatec.android.global.model;

/**
 * Public code and label pair; label is null until assigned.
 */
public class CodeInfo {
	public int emailAuthCode;
	public String email;
}
