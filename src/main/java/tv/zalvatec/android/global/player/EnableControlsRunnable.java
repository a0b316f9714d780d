/*
 * Lifts the blind. It makes the player layout clickable again, re-enables the chat toggle only in
 * landscape, and hides the blind layout.
 */
package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.View;

class EnableControlsRunnable implements Runnable {
    final PlayerActivity activity;

    EnableControlsRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.playerLayout.setClickable(true);
        if (activity.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.chatToggleButton.setClickable(true);
        }
        activity.blindLayout.setVisibility(View.GONE);
    }
}
