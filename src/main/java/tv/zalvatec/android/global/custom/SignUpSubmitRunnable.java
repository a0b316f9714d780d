/*
 * Performs the sign-up request. It hides the keyboard, shows progress and gathers the shared form
 * fields into JoinParams. It then lets the dialog subclass add its own fields and send the
 * request, and finally hides progress and signals success to the owner's messageHandler.
 */
package tv.zalvatec.android.global.custom;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.model.JoinParams;

/**
 * 회원가입 처리
 *
 *
 */
class SignUpSubmitRunnable implements Runnable {
    final AbstractSignUpDialog owner;

    SignUpSubmitRunnable(AbstractSignUpDialog owner) {
        this.owner = owner;
    }

    /**
     * 실제 회원가입 처리
     */
    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager)owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard first keeps it from covering the progress and result dialogs.
        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(owner.getInputWindowToken(), 0);
        }

        owner.showProgress(owner.context.getString(R.string.in_progress));

        try {
            JoinParams p = new JoinParams();
            // Whitespace is stripped from email and nickname only; the birth fields are sent as
            // shown, e.g. month "3".
            p.email     = owner.emailEdit.getText().toString().replaceAll("\\s", "");
            p.nickname  = owner.usernameEdit.getText().toString().replaceAll("\\s", "");
            p.year = owner.birthYearView.getText().toString();
            p.month = owner.birthMonthView.getText().toString();
            p.day = owner.birthDayView.getText().toString();
            p.gender    = owner.selectedGender;

            // Implemented by SnsSignUpDialog, EmailSignUpDialog
            owner.fillJoinParams(p);

            // Implemented by SnsSignUpDialog, EmailSignUpDialog
            int result = owner.requestSignUp(p);

            owner.hideProgress();
            // Only result 1 sends message 1; any other code just closes the progress, with no
            // message.
            if(result == 1) {
                owner.messageHandler.sendEmptyMessage(1);
            }
        } catch(ApiException e) {
            // Progress is hidden on both the success and the failure path before any result is
            // shown.
            owner.hideProgress();
            // Shows the server's notice, or the exception's message in an alert.
            owner.showError(e);
        }
    }
}
