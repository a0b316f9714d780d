package tv.zalvatec.android.global.feed;

import java.util.ArrayList;

/**
 * Runs on the UI thread via updateView. It hands a copy of the static list to the adapter and
 * notifies it so the rows redraw.
 */
class LiveUpdateTask implements Runnable{
	final LiveFeedSource owner;
	
	LiveUpdateTask(LiveFeedSource owner){
		this.owner = owner;
	}
	
	public void run(){
		// A copy: the loaders change the static list; the adapter's list changes only here, with
		// the notify.
		owner.adapter.setItems(LiveFeedSource.items == null ? null : new ArrayList(LiveFeedSource.items));
		owner.adapter.notifyDataSetChanged();
		owner.listView.onRefreshComplete();
		
		// 마지막으로 받은 항목이 20개 미만이면 당겨서 더 불러오기를 끈다
		if(LiveFeedSource.lastCount < 20){
			owner.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		}else{
			owner.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		}
	}
}
