/*
 * Ends the studio activity when the user confirms a notice dialog; it serves as the
 * NoticeDialogBuilder listener.
 */
package tv.zalvatec.android.global.studio;

import tv.zalvatec.android.global.custom.NoticeDialogBuilder;

class FinishCallback implements NoticeDialogBuilder.NoticeListener {
    final BaseStudioActivity activity;

    FinishCallback(BaseStudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirmed() {
        activity.finish();
    }
}
