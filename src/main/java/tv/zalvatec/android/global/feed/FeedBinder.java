/*
 * Connects a live list and a video list, each in a pull-to-refresh view, to their adapters and one
 * shared image loader, and sends paging and item access through a FeedManager whose source follows
 * the tab chosen in showSource. requestFeed fills both static caches from one combined search,
 * fetch loads the next page of the current source only, and refresh pushes the cached list into
 * the visible adapter. Call setup first, and call showSource before any method that reaches the
 * manager's source.
 */
package tv.zalvatec.android.global.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.lists.SearchActivity;
import tv.zalvatec.android.global.lists.SmallListAdapter;
import tv.zalvatec.android.global.lists.VideoListAdapter;
import tv.zalvatec.android.global.model.MessageList;
import tv.zalvatec.android.global.model.StreamInfo;

/**
 * 라이브, 비디오 스트리밍 리스트를 관리하는 클래스
 *
 */
public class FeedBinder{
	private ListView liveListView = null;
	private PullToRefreshListView livePullView = null;
	private SmallListAdapter liveAdapter = null;
	
	private ListView videoListView = null;
	private PullToRefreshListView videoPullView = null;
	private VideoListAdapter videoAdapter = null;
	
	private AsyncImageLoader imageLoader = null;
	private FeedManager feedManager = new FeedManager();
	
	public void setup(Context context, PullToRefreshListView livePullView, PullToRefreshListView videoPullView, AdapterView.OnItemClickListener listener, SearchActivity.ResultScrollListener scrollListener){
		// One loader serves both adapters, so release clears the cached images for both lists.
		imageLoader = new AsyncImageLoader(context);
		
		this.livePullView = livePullView;
		liveListView = livePullView.getRefreshableView();
		// Both lists share one click listener and one scroll listener, which receive the view each
		// event came from.
		liveListView = configureList(liveListView, listener, scrollListener);
		// Adapters start with no items, and rows appear once an update task hands them a copy of
		// the cached list.
		liveAdapter = new SmallListAdapter(context, null, imageLoader);
		liveListView.setAdapter(liveAdapter);
		
		this.videoPullView = videoPullView;
		videoListView = videoPullView.getRefreshableView();
		videoListView = configureList(videoListView, listener, scrollListener);
		videoAdapter = new VideoListAdapter(context, null, imageLoader);
		videoListView.setAdapter(videoAdapter);
	}
	
	private ListView configureList(ListView listView, AdapterView.OnItemClickListener listener, SearchActivity.ResultScrollListener scrollListener){
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(listener);		
		listView.setVerticalScrollBarEnabled(false);
		listView.setSmoothScrollbarEnabled(true);
		listView.setOnScrollListener(scrollListener);
				
		return listView;
	}
	
	public void requestFeed(Context context, String keyword, Handler handler, int searchType){	
		// The task refills both static caches whatever source is current and reports through
		// handler message 2 or 1.
		Thread thread = new Thread(new FeedLoadTask(this, context, keyword, handler));
		thread.start();		
	}
	
	public void showSource(FeedType type){
		if(type == FeedType.LIVE){
			videoPullView.setVisibility(View.GONE);
			livePullView.setVisibility(View.VISIBLE);
			// Each switch builds a new source object, but items, page and last count are static,
			// so they survive switching tabs.
			feedManager.setLiveSource(liveAdapter, livePullView);
		}else{
			livePullView.setVisibility(View.GONE);
			videoPullView.setVisibility(View.VISIBLE);
			feedManager.setVideoSource(videoAdapter, videoPullView);
		}
	}
	
	public StreamInfo getItem(int position){
		StreamInfo info = null;
		
		// A position outside the current list gives null instead of throwing.
		if(position >= 0 && position < feedManager.getItems().size()){
			info = (StreamInfo)feedManager.getItems().get(position);
		}
		return info;
	}

	public void fetch(Context context, String keyword, Handler handler){
		feedManager.load(context, keyword, handler);
	}
	
	public int getCount(){
		return feedManager.getCount();
	}
	
	public void clearItems(){
		feedManager.clear();
	}
	
	public void resetCaches(){
		LiveFeedSource.resetCache();
		VideoFeedSource.resetCache();
		// The adapters show copies of those lists: they are emptied too.
		liveAdapter.setItems(null);
		liveAdapter.notifyDataSetChanged();
		videoAdapter.setItems(null);
		videoAdapter.notifyDataSetChanged();
	}
	
	public ArrayList getItems(){
		return feedManager.getItems();
	}
	
	public void release(){
		// The loader is dropped here, so setup must run again before this binder is used.
		imageLoader.clearCache();
		imageLoader = null;
		
		resetCaches();
	}
	
	public void refresh(Activity activity, Handler handler){
		// updateView only posts the adapter update to the UI thread, while the count checked next
		// is read right away from the shared list.
		feedManager.updateView(activity);
		if(feedManager.getCount() == 0){
			// 표시할 항목이 없음
			handler.sendEmptyMessage(3);
		}
	}
	
	public int getPage(){
		return feedManager.getPage();
	}
	
	public void nextPage(){
		feedManager.nextPage();
	}
	
	/**
	 * 추천 스트리머 리스트와 일반 리스트를 머지한다.
	 */
	public static ArrayList mergeFeeds(MessageList messageList, HashMap indexes, String name){
		// A null list gives null, but a list with nothing to add gives an empty list.
		if(messageList == null) return null;
			
		ArrayList itemList = new ArrayList();
		boolean hasFeatured = false;

		// Each featured list gets a "Featured" header row (itemNo -1, isFeatured), then its
		// items. Featured items are not checked against indexes.
		if(messageList.featuredLists != null){
			for(MessageList pendingList : (ArrayList<MessageList>) messageList.featuredLists){
				StreamInfo dummy = new StreamInfo();
				dummy.title = "Featured";

				dummy.itemNo = -1;
				dummy.isFeatured = true;
				itemList.add(dummy);

				itemList.addAll(pendingList.items);
			}
			
			// Set whenever featuredLists is non-null, even if it is empty, so regular items then
			// get their own header.
			hasFeatured = true;
		}
		
		if(messageList.items != null && messageList.items.size() > 0){
			if(hasFeatured){
				StreamInfo dummy = new StreamInfo();
				// The header above regular items uses the caller's name and isFeatured false, so
				// it stands apart from the featured headers.
				dummy.title = name;

				dummy.itemNo = -1;
				dummy.isFeatured = false;
				itemList.add(dummy);
			}

			for(StreamInfo stream : (ArrayList<StreamInfo>) messageList.items){
				int index = stream.itemNo;

				// indexes keeps itemNo values across calls, so a stream repeated on a later
				// page is skipped. For example, a page with 5,6 followed by a page with 6,7 adds
				// only 7 the second time.
				if(!indexes.containsKey(index)){
					itemList.add(stream);
					indexes.put(index, index);
				}
			}
		}
		
		return itemList;
	}

	public boolean hasMore(){
		return feedManager.hasMore();
	}
}
