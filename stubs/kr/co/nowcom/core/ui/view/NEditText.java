// Stand-in for the maker's text field (kr.co.nowcom.core.ui.view.NEditText, not served): a plain
// EditText that layouts can name.
package kr.co.nowcom.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NEditText extends EditText {

    public NEditText(Context context) {
        super(context);
    }

    public NEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
