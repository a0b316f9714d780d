/*
 * Shows the alert that asks before sign-up, built on the owner's context. No closes it without
 * action, and confirm sends message 0 to the owner's messageHandler.
 */
package tv.zalvatec.android.global.custom;

import android.app.AlertDialog;

import tv.zalvatec.android.global.R;

class SignUpConfirmRunnable implements Runnable {
    final AbstractSignUpDialog owner;

    SignUpConfirmRunnable(AbstractSignUpDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
        builder.setMessage(owner.context.getString(R.string.text_signup_dialog_confirm));
        builder.setNegativeButton(R.string.button_no, new ConfirmCancelClickListener(this));
        builder.setPositiveButton(R.string.button_confirm, new ConfirmOkClickListener(this));
        builder.show();
    }
}
