package tv.zalvatec.android.global.image;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * - 날짜 조작 클래스
 */
public class DateUtil {
	
    /**
     * 밀리세컨드 단위로 시간 반환
     * @param in_time
     */
    public static long toMillis(String in_time) {
        // Input must match "yyyy-MM-dd HH:mm"; parseDate returns null otherwise.
        return parseDate(in_time).getTime();
    }

	/**
	 * 원하는 format의 문자열 시간정보를 반환 
	 * @param in_time
	 * @param in_format
	 */
	public static String formatDate(String in_time, String in_format) {
		Date inDate = parseDate(in_time);
		if (inDate == null) {
			return null;
		}
		return new SimpleDateFormat(in_format).format(inDate);	
		
	}
	
	/**
	 * "yyyy-MM-dd HH:mm" 형식의 문자열을 Date 로 변환, 실패 시 null 반환
	 * @param in_time
	 */
	public static Date parseDate(String in_time) {
		final String FORMAT = "yyyy-MM-dd HH:mm";
		// Parses in the device's default time zone and locale, leniently by default, so
		// out-of-range fields roll over.
		SimpleDateFormat sdFormat = new SimpleDateFormat(FORMAT);
		
		Date inDate = null;
		try {
			inDate = sdFormat.parse(in_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return inDate;
	}
	
	/**
	 * 시간포맷 변경
	 * @param in_time
	 * @param in_originFormat
	 * @param in_reformat
	 */
	public static String reformatDate(String in_time, String in_originFormat, String in_reformat) {
		String resultStr = null;
		
		// Both patterns use the default locale; a parse failure returns null.
		SimpleDateFormat sdFormat = new SimpleDateFormat(in_originFormat);
		Date inDate = null;
	
		try {
			inDate = sdFormat.parse(in_time);
			sdFormat = new SimpleDateFormat(in_reformat);
			resultStr = sdFormat.format(inDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return resultStr;
	}
	
	/**
	 * 기본 타임존의 현재 시각 기준 UTC 오프셋을 분 단위로 반환
	 */
	public static int getTimeZoneOffsetMinutes() {
		// Includes daylight saving at the current instant. Integer division truncates toward zero:
		// -12600000 ms gives -210.
		return TimeZone.getDefault().getOffset(new Date().getTime()) / (1000 * 60);
	}
}
