/*
 * Runs the follow or unfollow request and tracks its progress in player.followPending, shared with
 * the activity.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

/**
 * Follows or unfollows depending on the following flag; results reach the UI through handler
 * messages, errors through runOnUiThread.
 */
class FavoriteToggleRunnable implements Runnable {

    final VodArchivePlayer player;

    FavoriteToggleRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    public void run() {
        // followPending is set first and cleared only when the API returns 1. Any other return
        // value, or an exception, leaves it true and sends no message.
        player.followPending = true;
        try {

            if (!player.following) {
                if (ApiManager.followBroadcaster(player.getApplicationContext(), player.broadcasterId) == 1) {
                    player.followPending = false;
                    // Message 34 marks a successful follow and 36 a successful unfollow.
                    player.handler.sendEmptyMessage(34);
                }
            } else if (ApiManager.unfollowBroadcaster(player.getApplicationContext(), player.broadcasterId) == 1) {
                player.followPending = false;
                player.handler.sendEmptyMessage(36);
            }
        } catch (ApiException e2) {
            // The error dialog is handed to the UI thread through runOnUiThread.
            player.runOnUiThread(new ShowFavoriteErrorRunnable(this, e2));
        }
    }

}
