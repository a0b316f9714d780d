/*
 * Shows the follow or unfollow API error message in a PlayerAlertBuilder dialog stored in
 * player.alertDialog. The dialog is created only when no alert is already showing, so an open
 * alert suppresses this one.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;

class ShowFavoriteErrorRunnable implements Runnable {

    private final ApiException error;
    final FavoriteToggleRunnable parent;

    ShowFavoriteErrorRunnable(FavoriteToggleRunnable parent, ApiException e) {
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
