/*
 * Resets the chat when the user long-presses the chat view.
 */
package tv.zalvatec.android.global.studio;

import android.view.View;

class ChatLongClickListener implements View.OnLongClickListener {
    final StudioActivity activity;

    ChatLongClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.chatClient.resetChat();
        // Returning false leaves the long press unconsumed, so the view may still handle the
        // gesture further.
        return false;
    }
}
