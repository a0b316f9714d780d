package tv.zalvatec.android.global.player;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {

    private final PlayerActivity activity;

    PlayerTouchListener(PlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Hides chat input when the player is touched in input mode 1; returns false so the touch
     * still propagates.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.orientation == 1 && activity.chatEdit.hasFocus()) {
            activity.hideChatInput();
        }
        return false;
    }
}
