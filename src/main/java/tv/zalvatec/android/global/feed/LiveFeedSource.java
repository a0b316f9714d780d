/*
 * Live-stream feed whose list, page number and last page size are static, so all instances and
 * their tasks share one state. setItems stores a first page at page 1, load fetches the current
 * page on a new thread and appends it, and updateView copies the list into the adapter on the UI
 * thread.
 */
package tv.zalvatec.android.global.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import tv.zalvatec.android.global.lists.SmallListAdapter;

public class LiveFeedSource implements FeedSource{
	private static final String TAG = LiveFeedSource.class.getSimpleName();
	
	static ArrayList items = null;
	static int lastCount = 0;
	static int page = 0;
	
	SmallListAdapter adapter = null;
	PullToRefreshListView listView = null;
	
	public LiveFeedSource(SmallListAdapter adapter, PullToRefreshListView listView){
		// The shared list is created only when none exists, so a new instance keeps the items
		// earlier ones loaded.
		if(items == null){
			items = new ArrayList();
		}
		
		this.adapter = adapter;
		this.listView = listView;
	}
	
	@Override
	public FeedType getType() {
		return FeedType.LIVE;
	}

	@Override
	public void load(Context context, String keyword, Handler handler) {
		Thread thread = new Thread(new LiveLoadTask(this, context, keyword, handler));
		thread.start();
	}
	
	public static void setItems(ArrayList newItems){
		resetCache();
		
		items = newItems;
		lastCount = countOf(newItems);
		page = 1;
	}
	
	public static void resetCache(){
		// The old list is emptied in place before it is dropped, so any other holder of that same
		// list also sees it empty.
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
		return "Live";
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
		
		activity.runOnUiThread(new LiveUpdateTask(this));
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
		// A last page of 20 or more items means another page may exist: 20 gives true and 7 gives
		// false.
		return lastCount >= 20;
	}
}
