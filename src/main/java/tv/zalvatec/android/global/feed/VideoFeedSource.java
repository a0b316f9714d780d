/*
 * Video feed that mirrors the live one: its list, page number and last page size are static and
 * shared by every instance and task. setItems stores a first page at page 1, load fetches the
 * current page on a new thread, and updateView hands the adapter a copy on the UI thread.
 */
package tv.zalvatec.android.global.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import tv.zalvatec.android.global.lists.VideoListAdapter;

public class VideoFeedSource implements FeedSource{
	private static final String TAG = VideoFeedSource.class.getSimpleName();
	
	static ArrayList items = null;
	static int lastCount = 0;
	static int page = 0;
	
	VideoListAdapter adapter = null;
	PullToRefreshListView listView = null;
	
	public VideoFeedSource(VideoListAdapter adapter, PullToRefreshListView listView){
		// A new instance reuses any existing shared list instead of replacing it.
		if(items == null){
			items = new ArrayList();
		}
		
		this.adapter = adapter;
		this.listView = listView;
	}
	
	@Override
	public FeedType getType() {
		return FeedType.VIDEO;
	}

	@Override
	public void load(Context context, String keyword, Handler handler) {
		Thread thread = new Thread(new VideoLoadTask(this, context, keyword, handler));
		thread.start();
	}
	
	public static void setItems(ArrayList newItems){
		resetCache();
		
		items = newItems;
		lastCount = countOf(newItems);
		page = 1;
	}
	
	public static void resetCache(){
		// Clearing the list before dropping it also empties it for any other code that holds the
		// same list.
		if(items != null) items.clear();
		items = null;
		page = 0;
	}

	private static int countOf(ArrayList items){
		return items == null ? 0 : items.size();
	}

	@Override
	public ArrayList getItems() {
		return items;
	}

	@Override
	public String getName() {
		return "Video";
	}

	@Override
	public int getCount() {
		return countOf(items);
	}
	
	@Override
	public void clear() {
		if(items.size() > 0) items.clear();
	}
	
	@Override
	public void updateView(Activity activity) {
		if(adapter == null){
			Log.e(TAG, " It need ListAdapter...");
			return;
		}
		
		activity.runOnUiThread(new VideoUpdateTask(this));
	}
	
	@Override
	public void nextPage() {
		page++;
	}
	
	@Override
	public int getPage() {		
		return page;
	}
	
	@Override
	public boolean hasMore() {
		// Paging continues only after a full page: a last count of 20 gives true and 19 gives
		// false.
		return lastCount >= 20;
	}
}
