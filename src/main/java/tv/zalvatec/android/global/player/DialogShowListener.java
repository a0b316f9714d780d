/*
 * Runs when the password dialog appears and puts a PasswordConfirmListener on its positive button.
 * The button is fetched on show because an AlertDialog's buttons exist only once it is shown.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

class DialogShowListener implements DialogInterface.OnShowListener {
    final PasswordDialogRunnable parent;

    DialogShowListener(PasswordDialogRunnable parent) {
        this.parent = parent;
    }

    public void onShow(DialogInterface dialogInterface) {
        // 확인을 누를때 작동하는 listener 를 만들어낸다.
        Button button = parent.activity.passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Setting the button's own View listener replaces the dialog-level confirm listener, which
        // is a no-op.
        button.setOnClickListener(
                new PasswordConfirmListener(this)
        );
    }
}
