/*
 * Runs the first search on a new thread: it fetches page 1 of all results for the keyword and
 * replaces the live and video static caches with the returned lists, so each source's page becomes
 * 1 and its last count becomes that list's size.
 */
package tv.zalvatec.android.global.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MessageHolder;

class FeedLoadTask implements Runnable{
	final FeedBinder owner;
	
	private final Context context;
	private final Handler handler;
	private final String keyword;
	
	FeedLoadTask(FeedBinder owner, Context context, String keyword, Handler handler){
		this.owner = owner;
		this.context = context;
		this.keyword = keyword;
		this.handler = handler;
	}
	
	public void run(){
		try {
			// Page 1 is fetched here, and since setItems stores page 1, nextPage must run before a
			// later load asks for page 2.
			MessageHolder msgHolder = ApiManager.searchAll(context, "all", keyword, 1);

			if(msgHolder != null){
				LiveFeedSource.setItems(msgHolder.liveList.items);
				VideoFeedSource.setItems(msgHolder.vodList.items);
				
				// Message 2 carries both total counts in arg1 and arg2. A null result and API
				// errors both send 1.
				Message msg = handler.obtainMessage(2, msgHolder.liveTotalCount, msgHolder.vodTotalCount);
				handler.sendMessage(msg);
			}else{
				handler.sendEmptyMessage(1);
			}
		} catch (ApiException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(1);
		}
	}
}
