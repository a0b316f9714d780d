/*
 * Background job that asks the server to unfollow the activity's selectedBjId. A result of 1 sends
 * handler code 6, which empties and reloads the all list. Other results and ApiExceptions leave
 * the list unchanged.
 */
package tv.zalvatec.android.global.following;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class UnfollowTask implements Runnable {
    final FollowingActivity activity;

    UnfollowTask(final FollowingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            if (ApiManager.unfollowBroadcaster(this.activity.getApplicationContext(), this.activity.selectedBjId) == 1) {
                this.activity.handler.sendEmptyMessage(6);
            }
        } catch (final ApiException e) {
            e.printStackTrace();
        }
    }
}
