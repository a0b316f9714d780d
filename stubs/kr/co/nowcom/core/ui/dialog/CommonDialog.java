// Stand-in for the maker's dialog base (kr.co.nowcom.core.ui.dialog.CommonDialog, not served): an
// AlertDialog with a message, confirm and cancel buttons with their listeners, and an EditText
// added below the message when one is asked for.
package kr.co.nowcom.core.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

public class CommonDialog extends AlertDialog {

    private EditText editText;

    public CommonDialog(Context context) {
        super(context);
    }

    public void setMessageResource(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setConfirmButton(int textResId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, getContext().getText(textResId), listener);
    }

    public void setCancelButton(int textResId, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, getContext().getText(textResId), listener);
    }

    /** The dialog's input field, added to the dialog on the first call (before it is shown). */
    public EditText getEditText() {
        if (editText == null) {
            editText = new EditText(getContext());
            editText.setSingleLine(true);
            setView(editText);
        }
        return editText;
    }
}
