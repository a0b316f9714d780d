package tv.zalvatec.android.global.player;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {

    private final PlayerActivity activity;

    PlayerTouchListener(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides chat input when the player is touched in portrait; returns false so the touch
     * still propagates.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.orientation == Configuration.ORIENTATION_PORTRAIT && activity.chatEdit.hasFocus()) {
            activity.hideChatInput();
        }
        return false;
    }
}
