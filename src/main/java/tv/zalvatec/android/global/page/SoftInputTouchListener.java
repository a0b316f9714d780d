/*
 * Touch listener on the comment box that forces the soft keyboard open when the input method is
 * not active for that box, for example after sendComment has hidden it.
 */
package tv.zalvatec.android.global.page;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SoftInputTouchListener implements View.OnTouchListener {

	final BasePageActivity activity;

	SoftInputTouchListener(BasePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (!imm.isActive(activity.commentEdit)) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the touch to the EditText, so it still takes focus and places the
		// cursor.
		return false;
	}
}
