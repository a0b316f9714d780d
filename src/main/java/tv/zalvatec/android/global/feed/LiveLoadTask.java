/*
 * Loads one page of live results on a new thread, searching by keyword at the shared page number.
 * It reports message 0 with the page size in arg1, message 3 for an empty or missing page, or
 * message 1 for a null result or API error.
 */
package tv.zalvatec.android.global.feed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MessageHolder;

class LiveLoadTask implements Runnable{
	final LiveFeedSource owner;
	
	private final Context context;
	private final Handler handler;
	private final String keyword;
	
	LiveLoadTask(LiveFeedSource owner, Context context, String keyword, Handler handler){
		this.owner = owner;
		this.context = context;
		this.keyword = keyword;
		this.handler = handler;
	}
	
	public void run(){		
		try {
			// The page number is read from the static field, so callers must advance it with
			// nextPage before loading more.
			final MessageHolder holder = ApiManager.searchLive(context, keyword, LiveFeedSource.page);
			
			if(holder != null){		
				if(holder.liveList.items != null){
					int count = holder.liveList.items.size();
					
					if(count > 0){
						// Appends to the shared list on the handler's thread. The adapter sees it
						// on the next updateView.
						handler.post(new Runnable(){
							public void run(){
								LiveFeedSource.items.addAll(holder.liveList.items);
							}
						});
						// lastCount is set here on the worker thread, before the append posted
						// above has run.
						LiveFeedSource.lastCount = count;
						
						Message msg = handler.obtainMessage(0, count, 0);
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(3);
					}
				}else{
					handler.sendEmptyMessage(3);
				}
			}else{
				 handler.sendEmptyMessage(1);
			}
		} catch (ApiException e) {
			e.printStackTrace();
			 handler.sendEmptyMessage(1);
		}
	}
}
