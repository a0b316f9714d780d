package tv.zalvatec.android.global.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class NicknameEditorActionListener implements TextView.OnEditorActionListener {
	final SettingChangeNicknameActivity activity;

	NicknameEditorActionListener(SettingChangeNicknameActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Every listed IME action, including NONE and UNSPECIFIED, starts the nickname change; a
	 * hardware key, on key down only. Returning true marks every action as consumed, even those
	 * not listed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}

		switch (actionId) {
		case EditorInfo.IME_ACTION_NONE:
		case EditorInfo.IME_ACTION_UNSPECIFIED:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_SEARCH:
		case EditorInfo.IME_ACTION_SEND:
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_DONE:
			activity.changeNickname();
			break;
		default:
		}
		return true;
	}

}
