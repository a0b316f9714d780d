/*
 * Handles a press of the password dialog's confirm button. Non-empty text is stored as the
 * activity's stream password and checked on a new background thread; empty text only shows a
 * toast.
 */
package tv.zalvatec.android.global.player;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import tv.zalvatec.android.global.R;

class PasswordConfirmListener implements View.OnClickListener {
    final DialogShowListener showListener;

    PasswordConfirmListener(DialogShowListener showListener) {
        this.showListener = showListener;
    }

    public void onClick(View view) {
        String text = showListener.parent.activity.passwordDialog.getEditText().getText().toString();
        if (!TextUtils.isEmpty(text)) {
            showListener.parent.activity.streamPassword = text;
            // Each press with text starts another thread, so repeated taps can run several checks
            // at the same time.
            new Thread(
                    new PasswordVerifyRunnable(this)).start();
        }
        else {
            Toast.makeText(showListener.parent.activity, R.string.toast_insert_password, Toast.LENGTH_SHORT).show();
        }
    }
}
