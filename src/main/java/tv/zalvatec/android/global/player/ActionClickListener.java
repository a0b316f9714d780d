package tv.zalvatec.android.global.player;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final PlayerActivity activity;

    ActionClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Any click on the attached view shows the buffer size dialog.
     */
    public void onClick(View v) {
        activity.showBufferSizeDialog();
    }
}
