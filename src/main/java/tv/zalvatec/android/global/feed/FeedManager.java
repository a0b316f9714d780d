/*
 * Holds one current FeedSource and forwards each FeedSource call to it, so callers act on
 * whichever source, live or video, was set last. load, getPage and hasMore handle a missing source
 * by doing nothing, returning 0 and returning false; every other call needs setLiveSource or
 * setVideoSource to have run first.
 */
package tv.zalvatec.android.global.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import tv.zalvatec.android.global.lists.SmallListAdapter;
import tv.zalvatec.android.global.lists.VideoListAdapter;

/**
 * 스트리밍 리스트를 생성하는 FeedSource를 관리하는 클래스
 * 
 */
public class FeedManager implements FeedSource{
	private static final String TAG = FeedManager.class.getSimpleName();
	
	private FeedSource source = null;
	
	public void setLiveSource(SmallListAdapter adapter, PullToRefreshListView listView){
		resetSource();
		// A new wrapper is made on each switch, but the source state lives in static fields, so
		// earlier results and paging carry over.
		source = new LiveFeedSource(adapter, listView);
	}
	
	public void setVideoSource(VideoListAdapter adapter, PullToRefreshListView listView){
		resetSource();
		source = new VideoFeedSource(adapter, listView);
	}
	
	private void resetSource(){
	}

	@Override
	public void load(Context context, String keyword, Handler handler) {
		if(source != null) source.load(context, keyword, handler);
	}

	@Override
	public FeedType getType() {
		return source.getType();
	}

	@Override
	public ArrayList getItems() {
		return source.getItems();
	}

	@Override
	public String getName() {
		return source.getName();
	}
	
	@Override
	public int getCount() {
		return source.getCount();
	}

	@Override
	public void clear() {
		source.clear();
	}
	
	@Override
	public void updateView(Activity activity) {
		source.updateView(activity);
	}
	
	@Override
	public void nextPage() {
		source.nextPage();
	}
	
	@Override
	public int getPage() {
		return source == null ? 0 : source.getPage();
	}

	@Override
	public boolean hasMore() {
		return source == null ? false : source.hasMore();
	}
	
}
