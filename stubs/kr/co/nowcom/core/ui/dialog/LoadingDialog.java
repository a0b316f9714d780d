// Stand-in for the maker's LoadingDialog (kr.co.nowcom.core.ui.dialog, not served): a spinning
// progress dialog with a message.
package kr.co.nowcom.core.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        setProgressStyle(STYLE_SPINNER);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setMessageResource(int resId) {
        setMessage(resId);
    }
}
