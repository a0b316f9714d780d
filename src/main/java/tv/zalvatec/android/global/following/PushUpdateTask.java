package tv.zalvatec.android.global.following;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;

class PushUpdateTask implements Runnable {
    final FollowingActivity activity;

    PushUpdateTask(final FollowingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        try {
            // A result of 1 keeps the requested state and shows the confirmation. Any other
            // result, or an ApiException, reverts the item's flag through onPushUpdateFailed.
            if (ApiManager.setFollowingAlarm(this.activity.getApplicationContext(),
                    this.activity.selectedBjId, this.activity.pushEnabled) == 1) {
                this.activity.onPushUpdated();
            }
            else {
                this.activity.onPushUpdateFailed();
            }
        } catch (final ApiException e) {
            e.printStackTrace();
            this.activity.onPushUpdateFailed();
        }
    }
}
