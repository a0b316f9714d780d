/*
 * Key listener that sends the chat when Enter or the D-pad center key goes down.
 */
package tv.zalvatec.android.global.player;

import android.view.KeyEvent;
import android.view.View;

class PlayerKeyListener implements View.OnKeyListener {
    final PlayerActivity activity;

    PlayerKeyListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up events and all other keys return false, so the view's own key handling still runs
        // for them.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    activity.sendChat();
                    return true;
            }
        }
        return false;
    }
}
