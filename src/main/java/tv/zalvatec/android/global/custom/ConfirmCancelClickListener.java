/*
 * Handles the No button of the sign-up confirm alert by doing nothing, so the alert closes and no
 * submit message is sent.
 */
package tv.zalvatec.android.global.custom;

import android.content.DialogInterface;

class ConfirmCancelClickListener implements DialogInterface.OnClickListener {
    final SignUpConfirmRunnable owner;

    ConfirmCancelClickListener(SignUpConfirmRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
