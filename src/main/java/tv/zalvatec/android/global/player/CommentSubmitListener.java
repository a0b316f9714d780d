package tv.zalvatec.android.global.player;

import android.view.KeyEvent;
import android.widget.TextView;

class CommentSubmitListener implements TextView.OnEditorActionListener {

    private final VodArchivePlayer player;

    CommentSubmitListener(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * Any editor action submits the memo, a hardware key on key down only; returning true consumes
     * it, skipping the default keyboard handling.
     */
    public boolean onEditorAction(TextView textview, int actionId, KeyEvent event) {
        if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        player.submitMemo();
        return true;
    }
}
