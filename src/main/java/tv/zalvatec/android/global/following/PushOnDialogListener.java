/*
 * Confirm-button handler for the push-on notice (dialog 71); its onClick body is empty, so it adds
 * nothing to the press.
 */
package tv.zalvatec.android.global.following;

import android.content.DialogInterface;

class PushOnDialogListener implements DialogInterface.OnClickListener {
    final FollowingActivity activity;

    PushOnDialogListener(final FollowingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {}
}
