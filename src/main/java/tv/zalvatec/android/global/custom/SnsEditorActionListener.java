/*
 * Opens the owner's birth date picker when the user finishes the email field of the SNS sign-up
 * form from the keyboard with any listed IME action.
 */
package tv.zalvatec.android.global.custom;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SnsEditorActionListener implements TextView.OnEditorActionListener {
    final SnsSignUpDialog owner;

    SnsEditorActionListener(SnsSignUpDialog owner) {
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

        // Returns true for every action id, so each one is consumed even when no picker opens.
        return true;
    }
}
