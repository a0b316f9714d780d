/*
 * Runnable bound to one PlayerActivity that empties its password input; passwordInput is read when
 * the runnable runs, not when it is built.
 */
package tv.zalvatec.android.global.player;

class ClearTextRunnable implements Runnable {
    final PlayerActivity activity;

    ClearTextRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Empties the password input when run.
        activity.passwordInput.setText("");
    }
}
