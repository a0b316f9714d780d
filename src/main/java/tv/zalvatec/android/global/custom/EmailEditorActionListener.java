/*
 * Opens the owner's birth date picker when the user finishes the password confirm field from the
 * keyboard with any of the listed IME actions.
 */
package tv.zalvatec.android.global.custom;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EmailEditorActionListener implements TextView.OnEditorActionListener {
    final EmailSignUpDialog owner;

    EmailEditorActionListener(EmailSignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(actionId) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_NONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                owner.birthPicker.show();
                break;
        }

        // Returns true for every action id, including ones outside the listed cases, so the
        // keyboard's default handling never runs.
        return true;
    }
}
