/*
 * Keeps the chat list's auto-scroll in step with the user's scrolling. Moving away from the bottom
 * turns chatAutoScroll off and disables transcript mode; coming back to the bottom turns both on
 * again.
 */
package tv.zalvatec.android.global.player;

import android.widget.AbsListView;
import android.widget.ListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final PlayerActivity activity;

    ListScrollListener(PlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      // nothing
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {
      // For example, 50 items with 10 visible count as at the bottom only when firstVisibleItem is
      // 40; any other value counts as scrolled away.
      if (firstVisibleItem != totalItemCount - visibleItemCount) {
        activity.chatAutoScroll = false;
        
        activity.chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
      } else if (totalItemCount != 0 && //
        firstVisibleItem + visibleItemCount >= totalItemCount - 1 //
        && firstVisibleItem > 0) {
        // The else branch needs a non-empty list and firstVisibleItem > 0, so a list that fits on
        // one screen (first 0) changes nothing here.
        activity.chatAutoScroll = true;
        activity.chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
      }
    }
  }
