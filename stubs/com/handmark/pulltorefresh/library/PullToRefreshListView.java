// Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh.library
// .PullToRefreshListView; the library is served by no registry as a jar): a real ListView whose
// first (header) row and last (footer) row are the pull indicators, so the list's item positions
// start at 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.addHeaderView(startIndicator, null, false);
        list.addFooterView(endIndicator, null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isShownWhole(getRefreshableView().getHeaderViewsCount());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        return isShownWhole(list.getCount() - 1 - list.getFooterViewsCount());
    }

    /**
     * Whether the row at the position lies wholly inside the list. The first and last items are
     * checked rather than the indicators, which a layout leaves out while they are 0 high.
     */
    private boolean isShownWhole(int position) {
        ListView list = getRefreshableView();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && row.getTop() >= list.getPaddingTop()
                && row.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void revealEnd() {
        ListView list = getRefreshableView();
        list.setSelection(list.getCount() - 1);
    }
}
