package tv.zalvatec.android.global.player;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PlayerEditorActionListener implements TextView.OnEditorActionListener {
    final PlayerActivity activity;

    PlayerEditorActionListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Every listed action sends the chat, a hardware key on key down only. Because true is
        // returned for all actions, the keyboard's default action handling never runs.
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        switch (actionId) {
            case EditorInfo.IME_ACTION_UNSPECIFIED:
            case EditorInfo.IME_ACTION_NONE:
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_SEND:
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_DONE:
                activity.sendChat();
                return true;
        }
        return true;
    }
}
