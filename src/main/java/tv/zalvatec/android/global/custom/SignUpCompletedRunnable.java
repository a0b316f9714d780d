package tv.zalvatec.android.global.custom;

import android.app.AlertDialog;

import tv.zalvatec.android.global.R;

/**
 * 회원가입완료
 *
 *
 */
class SignUpCompletedRunnable implements Runnable {
    final ListenerHandler owner;

    SignUpCompletedRunnable(ListenerHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The alert is built on owner.dialog's context, and its only button dismisses
        // owner.dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.dialog.context);
        builder.setMessage(owner.dialog.context.getString(R.string.toast_signup_completed));
        builder.setPositiveButton(R.string.button_confirm, new SignUpCompletedClickListener(this));
        builder.show();
    }
}
