/*
 * Dialog button handler that dismisses the activity-managed dialog with the given id;
 * FollowingActivity uses it for the unfollow dialog's cancel button.
 */
package tv.zalvatec.android.global.following;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final FollowingActivity activity;

    private final int dialogId;

    DialogDismissListener(final FollowingActivity activity, final int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    public void onClick(final DialogInterface d, final int w) {
        this.activity.dismissDialog(this.dialogId);
    }
}
