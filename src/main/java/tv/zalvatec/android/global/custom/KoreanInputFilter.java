/*
 * Blocks input that contains Hangul letters: that input is dropped and a short toast is shown,
 * while all other input passes unchanged; the toast is built once in the constructor and reused.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

import tv.zalvatec.android.global.R;

public class KoreanInputFilter implements InputFilter {
	private Context context = null;
	private Toast toast = null;
	
	@SuppressWarnings("unused")
	private KoreanInputFilter(){

	}
	
	public KoreanInputFilter(Context context){
		this.context = context;
		toast = Toast.makeText(this.context, R.string.toast_cant_use_korean, Toast.LENGTH_SHORT);
	}	
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String filteredSource = null;
	
		Pattern koreanPattern = Pattern.compile("[^ㄱ-ㅣ가-힣]*$");
	
		// matches() needs the whole source to avoid the pattern's Hangul ranges, so with "ab가" the
		// check fails and the entire inserted text is dropped, not just the Korean character.
		if(!TextUtils.isEmpty(source) && !koreanPattern.matcher(source).matches()){
			filteredSource = "";
			toast.show();
		}
		
		// Returning null keeps the source as typed, and returning empty text replaces it with
		// nothing.
		return filteredSource;
	}

}
