/*
 * Fetches whether the user follows the broadcaster and marks followStateFetched. It sends message
 * 35 when following equals 1 and 37 otherwise. An API error is shown through
 * ShowReloadErrorRunnable on the UI thread.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.Size;

class ReloadStatusRunnable implements Runnable {

    final VodArchivePlayer player;

    ReloadStatusRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            Size size = ApiManager.checkFollowState(player.getApplicationContext(), player.broadcasterId);
            // followStateFetched is set only after a successful call, before any message is sent.
            player.followStateFetched = true;
            if (size.following == 1) {
                player.handler.sendEmptyMessage(35);
            } else {
                player.handler.sendEmptyMessage(37);
            }
        } catch (ApiException e) {
            player.runOnUiThread(new ShowReloadErrorRunnable(this, e));
        }
    }

}
