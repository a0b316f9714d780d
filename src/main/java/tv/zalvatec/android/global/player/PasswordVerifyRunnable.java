/*
 * Runs off the UI thread after confirm and asks the activity to load broadcast info. On success it
 * hides the keyboard, dismisses the dialog and tells the activity the password was accepted. On
 * failure it does nothing.
 */
package tv.zalvatec.android.global.player;

class PasswordVerifyRunnable implements Runnable {
    final PasswordConfirmListener clickListener;

    PasswordVerifyRunnable(PasswordConfirmListener clickListener) {
        this.clickListener = clickListener;
    }

    public void run() {
        // 검증 처리
        if (clickListener.showListener.parent.activity.loadBroadInfo()) {
            clickListener.showListener.parent.activity.inputMethodManager.hideSoftInputFromWindow(clickListener.showListener.parent.activity.passwordInput.getWindowToken(), 0);
            clickListener.showListener.parent.activity.passwordDialog.dismiss();
            clickListener.showListener.parent.activity.onPasswordAccepted();
        }
    }
}
