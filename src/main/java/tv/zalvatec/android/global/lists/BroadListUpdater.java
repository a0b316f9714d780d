/*
 * Applies a finished load to whichever tab is showing, taking that tab's banner layout, list,
 * adapter, spinner, footer and page number from the activity. It installs a fresh banner adapter
 * and toggles the banner header. It then pushes the items into the list adapter and decides
 * whether the footer stays. Last, it clears the activity's listCleared and loadingMore flags so
 * that another load may start.
 */
package tv.zalvatec.android.global.lists;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.nowcom.core.log.Logger;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.ContentViewPagerLayout;

/**
 * Applies the loaded data for the selected tab on the handler's thread. loadedCount is the item
 * count from BroadListLoader.
 */
class BroadListUpdater implements Runnable
{
	final BroadListActivity activity;

	private final int loadedCount;

	BroadListUpdater(BroadListActivity activity, int loadedCount) {
		this.activity = activity;
		this.loadedCount = loadedCount;
	}

	@Override
	public void run() {
		ContentViewPagerLayout bannerLayout;
		BannerPagerAdapter bannerAdapter;
		ArrayList headerItems;
		ArrayList items;
		BaseListAdapter listAdapter;
		ListView listView;
		SwipeRefreshLayout swipeRefresh;
		View footer;
		int emptyMessageId;
		int currentPage;

		// A disabled live button marks the live tab as selected. Every other state uses the video
		// tab's views and counters.
		if ( !activity.liveButton.isEnabled() ) {
			bannerLayout = activity.smallBannerLayout;
	        bannerAdapter = activity.smallBannerAdapter;
	        headerItems = activity.smallHeaderItems;
	        items = activity.smallItems;
	        listAdapter = activity.smallListAdapter;
	        listView = activity.smallList;
	        swipeRefresh = activity.smallSwipeRefresh;
	        footer = activity.showMoreFooter;
	        emptyMessageId = R.string.empty_live;
	        currentPage = activity.smallPage;
		}
		else {
			bannerLayout = activity.videoBannerLayout;
	        bannerAdapter = activity.videoBannerAdapter;
	        headerItems = activity.videoHeaderItems;
	        items = activity.videoItems;
	        listAdapter = activity.videoListAdapter;
	        listView = activity.videoList;
	        swipeRefresh = activity.videoSwipeRefresh;
	        footer = activity.videoMoreFooter;
	        emptyMessageId = R.string.empty_video;
	        currentPage = activity.videoPage;
		}

        // 배너 레이이웃에 반영
        if (headerItems.size() > 0) {
		    bannerLayout.setAdapter(new BannerPagerAdapter(activity, headerItems));
		    bannerLayout.showPage(headerItems.size(), false);

		    // Header views are added or removed only when page 1 is shown, so later pages keep the
		    // header state that the first page set.
		    if (currentPage == 1 && listView.getHeaderViewsCount() < 1)
        		listView.addHeaderView(bannerLayout);
        } else {
        	// 배너가 없으면 헤더에서 제거
        	if (currentPage == 1 && listView.getHeaderViewsCount() > 0)
        		listView.removeHeaderView(bannerLayout);
        }


        // When the list is empty, the else branch writes the tab's empty message into the list's
        // empty view, which must be a TextView.
        if (items.size() > 0) {
        	// 리스트뷰에 반영
        	listAdapter.setItems(items);
        	listAdapter.notifyDataSetChanged();

        	// 첫페이지 표시시 처음 항목으로 스크롤 이동
        	if (currentPage == 1) {
        		// On the first page the list jumps back to the top row.
        		listView.setSelection(0);
        	}
        	// 로딩표시 중단
        	if (swipeRefresh != null) {
           		swipeRefresh.setRefreshing(false);
        	}
        	// 추가로드 가능여부에 따라 하단 항목 제어
           	if (loadedCount < 30) {
           		// A page of fewer than 30 items is taken as the last one, so the footer is
           		// removed. Example: loadedCount 12 drops the footer, while 30 or more keeps it
           		// visible.
           		if (listView.getFooterViewsCount() > 0)
           			listView.removeFooterView(footer);
           	} else {
        		Logger.d("BroadListActivity", "itemListView.getFooterViewsCount() : "+listView.getFooterViewsCount());

        		footer.setVisibility(View.VISIBLE);
        		// The guard attaches the footer at most once, however many full pages arrive.
        		if (listView.getFooterViewsCount() < 1) {
	           		Logger.d("BroadListActivity", "addFooterView setSmallTypeList");
	           		listView.addFooterView(footer);
        		}
           	}
        }
        else {
        	((TextView) listView.getEmptyView()).setText(emptyMessageId);
        	// The spinner is stopped in both branches, so a pull-to-refresh never stays spinning
        	// when nothing was found.
        	if (swipeRefresh != null) {
        		swipeRefresh.setRefreshing(false);
        	}
        }

        // These flags reset after either branch, which lets the activity start the next load.
        activity.listCleared = false;
        activity.loadingMore = false;
	}

}
