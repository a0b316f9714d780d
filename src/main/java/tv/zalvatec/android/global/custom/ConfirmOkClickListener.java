/*
 * Handles the confirm button of the sign-up confirm alert by sending message 0 to the sign-up
 * dialog's messageHandler, which it reaches through the runnable's owner.
 */
package tv.zalvatec.android.global.custom;

import android.content.DialogInterface;

class ConfirmOkClickListener implements DialogInterface.OnClickListener {
    final SignUpConfirmRunnable owner;

    ConfirmOkClickListener(SignUpConfirmRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.messageHandler.sendEmptyMessage(0);
    }
}
