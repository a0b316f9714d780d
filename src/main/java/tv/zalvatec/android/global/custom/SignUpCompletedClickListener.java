package tv.zalvatec.android.global.custom;

import android.content.DialogInterface;

class SignUpCompletedClickListener implements DialogInterface.OnClickListener {
    final SignUpCompletedRunnable owner;

    SignUpCompletedClickListener(SignUpCompletedRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reaches through the runnable to its owner's dialog and dismisses it.
        owner.owner.dialog.dismiss();
    }
}
