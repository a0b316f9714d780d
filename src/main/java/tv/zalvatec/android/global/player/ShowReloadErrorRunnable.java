/*
 * Shows the follow-state reload error in a PlayerAlertBuilder dialog on player.alertDialog,
 * skipped while another alert is showing. It works like ShowFavoriteErrorRunnable but reaches the
 * player through its ReloadStatusRunnable parent.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;

class ShowReloadErrorRunnable implements Runnable {

    private final ApiException error;
    final ReloadStatusRunnable parent;

    ShowReloadErrorRunnable(ReloadStatusRunnable parent, ApiException e) {
        this.parent = parent;
        error = e;
    }

    public void run() {
        if (parent.player.alertDialog == null || !parent.player.alertDialog.isShowing()) {
            parent.player.alertDialog = new PlayerAlertBuilder(parent.player, 100, error.getMessage()).create();
            parent.player.alertDialog.show();
        }
    }
}
