/*
 * Turns keyboard editor actions on a password field into one call to the owning activity's
 * changePassword.
 */
package tv.zalvatec.android.global.setting;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Password Edit TextView Editor Listener
 * @see SettingChangePasswordActivity
 */
class ChangePasswordEditorListener  implements TextView.OnEditorActionListener {

	ChangePasswordEditorListener(final SettingChangePasswordActivity settingChangePasswordActivity) {
		this.activity = settingChangePasswordActivity;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// A hardware Enter sends a down and an up event. Only the down passes and the up is
		// consumed, so changePassword runs once per press.
		if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
			return true;
		}

		switch(actionId) {
		case EditorInfo.IME_ACTION_UNSPECIFIED:
		case EditorInfo.IME_ACTION_NONE:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_SEARCH:
		case EditorInfo.IME_ACTION_SEND:
		case EditorInfo.IME_ACTION_NEXT:
		case EditorInfo.IME_ACTION_DONE:
			this.activity.changePassword();
			break;
		}
		// True is returned even for actions not listed, which suppresses the keyboard's default
		// handling.
		return true;
	}
	
	final SettingChangePasswordActivity activity;
}
