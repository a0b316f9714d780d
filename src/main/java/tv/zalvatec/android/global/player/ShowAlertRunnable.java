/*
 * Shows a non-cancelable alert with the given message and a confirm button, whose
 * AlertConfirmListener finishes the player when finishOnConfirm is set. player.alertDialog holds
 * one alert: a new one is created only when none is showing, so a message that arrives while one
 * is visible is dropped. If the activity is finishing, the message goes to the toast instead.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;

class ShowAlertRunnable implements Runnable {

    final VodArchivePlayer player;
    private final String message;
    private final boolean finishOnConfirm;

    ShowAlertRunnable(VodArchivePlayer player, String s, boolean b) {
        super();
        this.player = player;
        message = s;
        finishOnConfirm = b;
    }

    public void run() {
        if (!player.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(player);
            builder.setMessage(message).setCancelable(false).setPositiveButton(R.string.button_confirm_jp, new AlertConfirmListener(this, finishOnConfirm));
            // Failures from create or show are logged and not rethrown.
            try {
                if (player.alertDialog == null || !player.alertDialog.isShowing()) {
                    player.alertDialog = builder.create();
                    player.alertDialog.show();
                }
            } catch (Exception e) {
                Logger.f(VodArchivePlayer.TAG, "Exception : ", e);
            }
        } else {
            Logger.d(VodArchivePlayer.TAG, "does not show dialog..because Activity is finishing!!!!!!");
            player.toast.setText(message);
            player.toast.show();
        }
    }

}
