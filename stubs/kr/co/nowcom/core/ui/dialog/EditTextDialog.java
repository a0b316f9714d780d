// Stand-in for the maker's EditTextDialog (kr.co.nowcom.core.ui.dialog, not served): a
// CommonDialog that holds an EditText.
package kr.co.nowcom.core.ui.dialog;

import android.content.Context;

public class EditTextDialog extends CommonDialog {

    public EditTextDialog(Context context) {
        super(context);
        getEditText();
    }
}
