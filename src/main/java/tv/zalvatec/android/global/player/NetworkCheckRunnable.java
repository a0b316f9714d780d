package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class NetworkCheckRunnable implements Runnable {

    final PlayerActivity activity;

    NetworkCheckRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // requesting is reset only on a result of 1. Other results or an ApiException leave it
        // true. The unfollow branch sends message 3, the follow branch sends message 1.
        activity.requesting = true;
        try {
            if (!activity.following) {
                if (ApiManager.followBroadcaster(activity.getApplicationContext(), activity.bjId) == 1) {
                    activity.requesting = false;
                    activity.handler.sendEmptyMessage(1);
                }
            } else if (ApiManager.unfollowBroadcaster(activity.getApplicationContext(), activity.bjId) == 1) {
                activity.requesting = false;
                activity.handler.sendEmptyMessage(3);
            }
        } catch (ApiException e) {
            activity.showAlertMessage(100, e.getMessage());
        }
    }
}
