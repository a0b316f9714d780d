/*
 * Switches the chat list's following on or off from its scroll position, so new messages pull the
 * list down only while the user stays at the bottom.
 */
package tv.zalvatec.android.global.studio;

import android.widget.AbsListView;

class ChatScrollListener implements AbsListView.OnScrollListener {
    final StudioActivity activity;

    ChatScrollListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scrolled away from the bottom: stop autoscroll, and the disabled transcript mode stops the
        // list following new items.
        if (firstVisibleItem != totalItemCount - visibleItemCount) {
            activity.autoScroll = false;
            activity.chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        } else if (totalItemCount != 0) {
            // Reaching this branch means first plus visible equals total, so the range test always
            // holds and firstVisibleItem > 0 decides: 20 items, 5 visible, first 15 turns
            // following on, while 3 items that all fit (first 0) leave it unchanged.
            if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem > 0) {
                activity.autoScroll = true;
                activity.chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            }
        }
    }
}
