package tv.zalvatec.android.global.page;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Turns editor actions from the comment box into a call to the page's sendComment.
 */
class ImeActionListener implements TextView.OnEditorActionListener {

	//Class
	final BasePageActivity page;

	//Constructor
	ImeActionListener(BasePageActivity activity) {
		page = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Every listed action sends, including NONE and UNSPECIFIED; a hardware key sends on key
		// down only. Returning true consumes the event for any action id, even ones that do not
		// send.
		switch(actionId) {
			case EditorInfo.IME_ACTION_UNSPECIFIED:
			case EditorInfo.IME_ACTION_GO:
			case EditorInfo.IME_ACTION_SEARCH:
			case EditorInfo.IME_ACTION_SEND:
			case EditorInfo.IME_ACTION_NEXT:
			case EditorInfo.IME_ACTION_DONE:
			case EditorInfo.IME_ACTION_NONE:
				if(event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					page.sendComment();
				}
				break;
			default:
				break;
		}

		return true;
	}
}
