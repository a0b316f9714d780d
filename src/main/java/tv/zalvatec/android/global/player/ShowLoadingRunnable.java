/*
 * Shows the loading dialog with the loading message and the player's cancelListener. It does so
 * only when the dialog exists, is not already showing, and the activity is resumed and not
 * finishing.
 */
package tv.zalvatec.android.global.player;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;

class ShowLoadingRunnable implements Runnable {

    private final VodArchivePlayer player;

    ShowLoadingRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        if (player.loadingDialog != null
                && !player.loadingDialog.isShowing()
                && !player.isFinishing() && player.resumed) {
            try {
                player.loadingDialog.setMessage(R.string.on_loading);
                player.loadingDialog.setOnCancelListener(player.cancelListener);
                // Touches outside the dialog do not cancel it.
                player.loadingDialog.setCanceledOnTouchOutside(false);
                player.loadingDialog.show();
            } catch (Exception e) {
                // Failures from the setup or from show are logged only.
                Logger.f(VodArchivePlayer.TAG, "Exception : ", e);
            }
        }

    }
}
