/*
 * Unchecked exception that carries an error code, a sub code and an optional Bundle of extras
 * alongside its message. getRawMessage returns the plain text. getMessage appends both codes
 * inside parentheses with nothing between them, so message "fail" with codes 500 and 3 reads
 * "fail(5003)".
 */
package tv.zalvatec.android.global.api;

import android.os.Bundle;

public class ApiException extends RuntimeException {
	
	private static final long serialVersionUID = 1L;
	
	public static final int CODE_UNKNOWN = -1;
	public static final int CODE_SERVER_ERROR = 500;
	public static final int CODE_NETWORK_ERROR = 501;
	public static final int CODE_TIMEOUT = 502;
	public static final int CODE_AUTH_FAILED = 503;
	public static final int CODE_FORBIDDEN = 504;
	public static final int CODE_NOT_FOUND = 505;
	public static final int CODE_UNAVAILABLE = 506;
	
	/**
	 * Both codes start at 0, and both constructors overwrite them.
	 */
	private int errorCode = 0;
	private int subCode = 0;
	
	/**
	 * Stays null when the three-argument constructor is used.
	 */
	private Bundle extras = null;

	public ApiException(final int error, final int subCode, final String message) {
		super(message);
		
		this.errorCode = error;
		this.subCode = subCode;
	}
	
	public ApiException(final int error, final int subCode, final String message, final Bundle extras) {
		this(error, subCode, message);
		this.extras = extras;
	}
	
	public int getSubCode() {
		return subCode;
	}
	
	public Bundle getExtras() {
		return extras;
	}
	
	public String getRawMessage() {
		return super.getMessage();
	}
	
	@Override
	public String getMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.getMessage())
			.append("(")
			.append(this.errorCode)
			.append(this.subCode)
			.append(")");
		
		return sb.toString();
	}
}
