// Stand-in for the maker's InputDialog (kr.co.nowcom.core.ui.dialog, not served): a CommonDialog
// that holds an EditText.
package kr.co.nowcom.core.ui.dialog;

import android.content.Context;

public class InputDialog extends CommonDialog {

    public InputDialog(Context context) {
        super(context);
        getEditText();
    }
}
