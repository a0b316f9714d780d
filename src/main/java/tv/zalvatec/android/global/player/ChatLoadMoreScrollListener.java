package tv.zalvatec.android.global.player;

import android.widget.AbsListView;

class ChatLoadMoreScrollListener implements AbsListView.OnScrollListener {

    private final VodArchivePlayer player;

    ChatLoadMoreScrollListener(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * At the bottom of the list, while memoListResult reports more and no load is running,
     * memoPage advances before loading so the request fetches the following page.
     */
    public void onScroll(AbsListView absListView, int first, int visible, int totalCount) {
        if (totalCount != 0 && first >= totalCount - visible) {
            if (player.memoListResult.isEnabled() && !player.memoLoading) {
                player.memoPage++;
                player.loadMemoList(true);
            }
        }
    }

    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }
}
