package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.View;

class DisableControlsRunnable implements Runnable {
    final PlayerActivity activity;

    DisableControlsRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides chat input, blocks screen clicks, and shows the blind layout. The chat toggle is
     * blocked only in landscape.
     */
    public void run() {
        activity.hideChatInput();

        activity.playerLayout.setClickable(false);
        if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.chatToggleButton.setClickable(false);
        }
        activity.blindLayout.setVisibility(View.VISIBLE);
    }
}
