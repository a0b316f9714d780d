package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.custom.SnsSignDialog;

class PlayerFinishCallback2 implements SnsSignDialog.DismissCallback {

    final PlayerActivity activity;

    PlayerFinishCallback2(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // The activity closes only when finishing is set; otherwise dismissal leaves it
        // open.
        if (activity.finishing) {
            activity.finish();
        }
    }
}
