package tv.zalvatec.android.global.image;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

/**
 * - 문자열 조작 클래스
 */
public class TextUtil {

    /**
     * 지정된 문자열의 Byte 길이를 반환한다.
     * @param in_data 문자열
     * @param in_encoding 인코딩
     * @return 바이트 길이
     */
    public static int getByteLength(String in_data, String in_encoding) {
        int arrayLength = 0;

        try {
            arrayLength = in_data.getBytes(in_encoding).length;
            
            if (endsWithBatchim(in_data)) {
            	// Subtracts 1 byte for "euc-kr" and 3 for any other encoding name; the name match
            	// is case-sensitive.
            	arrayLength -= (TextUtils.equals(in_encoding, "euc-kr") ? 1 : 3); // 받침 있는 글자의 바이트길이 보정
            }
            
        } catch (UnsupportedEncodingException e) {
        }

        // An unsupported encoding returns 0.
        return arrayLength;
    }
    
    /**
     * 지정된 문자열이 받침과 함께 끝나는지 여부를 반환한다.
     * @param text 문자열
     * @return 받침 여부
     */
    public static boolean endsWithBatchim(String text) {
    	if (!TextUtils.isEmpty(text)) {
    		char lastChar = text.charAt(text.length() - 1);
    		// Only these two values of the last character count; null or empty text gives false.
    		if (lastChar == 0x119E || lastChar == 0x11a2) {
    			return true;
    		}
    	}
    	
    	return false;
    }
}
