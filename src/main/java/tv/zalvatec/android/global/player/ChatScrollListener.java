/*
 * Switches the chat list's transcript mode so new rows auto-scroll only while the view is at the
 * end. Any position other than the end disables it, and reaching the end again turns always-scroll
 * back on.
 */
package tv.zalvatec.android.global.player;

import android.widget.AbsListView;
import android.widget.ListView;

class ChatScrollListener implements AbsListView.OnScrollListener {

    private final VodArchivePlayer player;

    ChatScrollListener(VodArchivePlayer player) {
        this.player = player;
    }

    public void onScroll(AbsListView absListView, int first, int visible, int totalCount) {
        if (first != totalCount - visible) {
            player.chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        } else {
            // first > 0 keeps a list that fits on one screen unchanged. For example, 5 items all
            // visible gives first 0 and 0 == 5 - 5, but no switch.
            if (totalCount != 0 && first + visible >= totalCount - 1 && first > 0) {
                player.chatListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

}
