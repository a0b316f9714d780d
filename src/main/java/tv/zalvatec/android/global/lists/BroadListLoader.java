package tv.zalvatec.android.global.lists;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MessageList;
import tv.zalvatec.android.global.model.StreamInfo;

/**
 * Fetches one page for whichever tab is selected on its own thread, then runs again on the UI
 * thread to append it to that tab's lists (the adapters' lists) and hand message 0 to the handler,
 * so the list is told of the change in the same turn.
 */
class BroadListLoader implements Runnable {

	final BroadListActivity activity;

	private final String categoryNo;
	private final int sort;
	private MessageList list = null;
	// The tab that the load was started for: its lists get the page even if the tab changed since.
	private final boolean live;

	BroadListLoader(BroadListActivity activity, String categoryNo, int sort) {
		this.activity = activity;

		this.categoryNo = categoryNo;
		this.sort = sort;
		this.live = !activity.liveButton.isEnabled();
	}

	@Override
	public void run() {

        ArrayList headerItems = null;
		ArrayList items = null;
		HashMap itemMap = null;

		try {

		if (list == null) {
			if (live) {
				list = ApiManager.getBroadList(activity.getApplicationContext(), categoryNo, sort, activity.smallPage);
			}
			else {
				// The video request always passes 0 where the live request passes the sort.
				list = ApiManager.getVideoList(activity.getApplicationContext(), categoryNo, 0, activity.videoPage);
			}
			// A null response posts an empty update, so the spinner stops and loading is cleared.
			if (list != null) {
				activity.runOnUiThread(this);
			} else {
				activity.handler.sendMessage(activity.handler.obtainMessage(0, 0, 0));
			}
			return;
		}
		if (live) {
	        headerItems = activity.smallHeaderItems;
	        items = activity.smallItems;
	        itemMap = activity.smallItemMap;
		}
		else {
	        headerItems = activity.videoHeaderItems;
	        items = activity.videoItems;
	        itemMap = activity.videoItemMap;
		}
        // 전체 목록 크기 설정
        if (live) {
        	// The response's totalCount field is taken as the tab's total result count.
        	activity.smallTotalCount = list.totalCount;
        } else {
        	activity.videoTotalCount = list.totalCount;
        }

        // 배너 정보 로드
        if (list.banners != null && !list.banners.isEmpty()) {
	        headerItems.clear();
	        headerItems.addAll(list.banners);
        }

    	boolean hasSubList = false;

        // 편성 정보가 있을때 처리
        if (list.featuredLists != null) {

        	// Each schedule block gets a title row first, marked by itemNo -1 and isFeatured
        	// true, then its streams.
        	for (MessageList pendingList : (ArrayList<MessageList>)list.featuredLists) {
        		// 타이틀 설정
                StreamInfo item = new StreamInfo();
                item.title = pendingList.title;
                item.itemNo = -1;
                item.isFeatured = true;
                items.add(item);

        		// 편성 리스트 로딩 (List Item)
                items.addAll(pendingList.items);

        	}
        	hasSubList = true;
        }

        ArrayList messages = list.items;
        if (messages != null && messages.size() > 0) {

        	// When schedule blocks were added, the main streams get their own title row, marked
        	// with isFeatured false.
        	if (hasSubList) {
        		// 타이틀 설정
                StreamInfo item = new StreamInfo();
                item.title = activity.titleView.getText().toString();
                item.itemNo = -1;
                item.isFeatured = false;
                items.add(item);
        	}

        	// This counts every returned item, including duplicates skipped below.
        	int loadedCount = messages.size();

	        for (StreamInfo info : (ArrayList<StreamInfo>)messages) {

	        	int itemNo = info.itemNo;
	        	// The map belongs to the activity and persists across pages, so a stream already
	        	// listed by itemNo is not added again. Title rows are never entered in it.
	        	if (itemMap.containsKey(itemNo))
	        		continue;


	            // 라이브 방송 리스트 로딩 (List item)
	            items.add(info);
	            itemMap.put( itemNo, itemNo );

	        }

            // 로드된 리스트 항목 표시
            Message dataMsg = activity.handler.obtainMessage(0, loadedCount, 0);
            activity.handler.dispatchMessage(dataMsg);


        } else {
            // An empty page still posts an update with 0, so the spinner stops and the empty text
            // is shown.
            Message dataMsg = activity.handler.obtainMessage(0, 0, 0);
            activity.handler.dispatchMessage(dataMsg);
        }

		} catch (ApiException e) {
			e.printStackTrace();
			activity.handler.sendMessage(activity.handler.obtainMessage(0, 0, 0));
		}
	}

}
