/*
 * Switches the nickname field between 16sp and 14sp text based on the edit that is about to
 * happen.
 */
package tv.zalvatec.android.global.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

class TextSizeWatcher implements TextWatcher {
    final AbstractSignUpDialog owner;

    TextSizeWatcher(AbstractSignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    // Uses the larger nickname text size while new text is being entered.
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // after is the length of the incoming text. Typing "a" gives 1 and 16sp, while a pure
        // deletion gives 0 and 14sp, even if text remains.
        if(after > 0) {
            owner.usernameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        } else {
            owner.usernameEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
