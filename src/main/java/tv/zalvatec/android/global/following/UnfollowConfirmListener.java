/*
 * Confirm-button handler for the unfollow dialog (61); it calls FollowingActivity.unfollow, which
 * starts UnfollowTask on a new thread.
 */
package tv.zalvatec.android.global.following;

import android.content.DialogInterface;

class UnfollowConfirmListener implements DialogInterface.OnClickListener {
    final FollowingActivity activity;

    UnfollowConfirmListener(final FollowingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface d, final int w) {
        this.activity.unfollow();
    }
}
