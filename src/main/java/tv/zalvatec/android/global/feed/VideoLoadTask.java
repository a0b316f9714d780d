/*
 * Loads one page of video results on a new thread, searching by keyword at the shared static page
 * number, and posts the append of the new items to the handler's thread.
 */
package tv.zalvatec.android.global.feed;

import android.content.Context;
import android.os.Handler;

import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.model.MessageHolder;

class VideoLoadTask implements Runnable{
	final VideoFeedSource owner;
	
	private final Context context;
	private final Handler handler;
	private final String keyword;
	
	VideoLoadTask(VideoFeedSource owner, Context context, String keyword, Handler handler){
		this.owner = owner;
		this.context = context;
		this.keyword = keyword;
		this.handler = handler;
	}
	
	public void run(){		
		try {
			// The page comes from the static field, which setItems sets to 1 and nextPage raises.
			final MessageHolder holder = ApiManager.searchVod(context, keyword, VideoFeedSource.page);
			
			if(holder != null){		
				if(holder.vodList.items != null){
					int count = holder.vodList.items.size();
					
					if(count > 0){
						// Appends to the shared list on the handler's thread, as LiveLoadTask does.
						handler.post(new Runnable(){
							public void run(){
								VideoFeedSource.items.addAll(holder.vodList.items);
							}
						});
						// The count is stored on the worker thread, before the posted append has
						// run, and hasMore and the update task read it.
						VideoFeedSource.lastCount = count;
						
						// Message codes as LiveLoadTask's: 0 a page, 3 an empty or missing page,
						// 1 a failed call.
						handler.sendEmptyMessage(0);
					}else{
						// Unlike the live task, message 0 here carries no page size in arg1.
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
