/*
 * Shows a two-tab list screen of live broadcasts and videos for the current category. Each tab is
 * a pull-to-refresh list with a banner header and a "show more" footer. The enabled state of the
 * live and video buttons marks the active tab: a disabled live button means the live tab is
 * showing, and most methods branch on that. startLoading runs a BroadListLoader on a new thread,
 * and its results come back through setSmallTypeList, which posts a BroadListUpdater to the UI
 * thread. The page numbers, totals and the loadingMore and listCleared flags are shared with those
 * helpers and with the scroll listener that asks for the next page of 30.
 */
package tv.zalvatec.android.global.lists;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.BaseActivity;
import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.SideMenuAdapter;
import tv.zalvatec.android.global.custom.AllCategoryInfo;
import tv.zalvatec.android.global.custom.ContentViewPagerLayout;
import tv.zalvatec.android.global.custom.CustomListView;
import tv.zalvatec.android.global.featured.FeaturedActivity;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.model.CategoryInfo;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.player.PlayerActivity;
import tv.zalvatec.android.global.player.VodArchivePlayer;
import tv.zalvatec.android.global.push.PushMessage;

/**
 * Items are taken from the active tab's list and opened in a player, and push messages are opened
 * the same way. When either player returns, the active list reloads.
 */
public class BroadListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String TAG = "BroadListActivity";
	
	/**
	 * Both request codes lead to a reload of the active list in onActivityResult.
	 */
	private static final int REQUEST_PLAYER = 0;
	private static final int REQUEST_VOD = 1;
	
	/**
	 * dispatchMessage handles this by opening the pending push message; it passes other codes to
	 * the base class.
	 */
	private static final int MESSAGE_SHOW_PUSH = 0;
	
	private GoogleAnalyticsTracker tracker = null;
	
	Handler handler = new BroadListHandler(this);
	
	TextView titleView = null;
	
	private LinearLayout midFunctionBar = null;
	/**
	 * The enabled state of this button is the tab marker: false means the live list is showing,
	 * true means the video list is.
	 */
	Button liveButton = null;
	private Button videoButton = null;
	private Button starButton = null;
	
	private ImageButton smallTypeButton = null;
	private ImageButton thumbnailTypeButton = null;
	
	private FrameLayout smallListLayout = null;
	SwipeRefreshLayout smallSwipeRefresh = null;
	CustomListView smallList = null;
	SmallListAdapter smallListAdapter = null;
	
	private FrameLayout videoListLayout = null;
	SwipeRefreshLayout videoSwipeRefresh = null;
	CustomListView videoList = null;
	VideoListAdapter videoListAdapter = null;
	
	/**
	 * These back the small list adapter. The map is cleared together with the list, and the total
	 * is compared with page * 30 to decide whether another page exists.
	 */
	ArrayList smallItems = new ArrayList();
	HashMap smallItemMap = new HashMap();
	int smallTotalCount = 0;
	
	ArrayList videoItems = new ArrayList();
	HashMap videoItemMap = new HashMap();
	int videoTotalCount = 0;
	
	/**
	 * Pages start at 1, go back to 1 in clearBroadList for the active tab, and are raised by one
	 * in the scroll listener before each extra load.
	 */
	int smallPage = 1;
	int videoPage = 1;
	
	/**
	 * This stays -1 only until onCreate sets it to 1 together with the stored preference.
	 */
	private int sortType = -1;
	/** 카테고리 번호 */
	private String categoryNo = "";
	
	private AsyncImageLoader imageLoader = null;
	
	// 좌측 카테고리 선택 위치 기억용 변수 
	private int categoryGroupPosition = 0;
	private int categoryChildPosition = -1;
	
	private boolean newIntentReceived = false;
		
	/**
	 * This is read from EXTRA_VIDEO_COUNT in loadBroadList. When a category is set, onResume shows
	 * the mid function bar only if this is above zero.
	 */
	private int videoCount = 0;
	
	/**
	 * While loadingMore is true, the scroll listener requests no further page. listCleared is set
	 * by every clearBroadList; while it is true, startLoading hides the active footer and the
	 * scroll listener requests nothing.
	 */
	boolean loadingMore = false;
	boolean listCleared = false;
	
	View showMoreFooter = null;
	View videoMoreFooter = null;
	
	private FrameLayout introductionLayout = null;
	
	/**
	 * handlePushIntent sets this pending push and openPushMessage consumes it. onPause drops it,
	 * so it is only opened while the activity is resumed.
	 */
	private PushMessage pushMessage = null;
	
	ContentViewPagerLayout smallBannerLayout = null;
	BannerPagerAdapter smallBannerAdapter = null;
	ArrayList smallHeaderItems = null;
	
	ContentViewPagerLayout videoBannerLayout = null;
	BannerPagerAdapter videoBannerAdapter = null;
	ArrayList videoHeaderItems = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A launch from the intro hands the same intent to FeaturedActivity without animation.
		// This activity still completes its setup below, so it stays underneath.
		if (intent != null && intent.hasExtra("EXTRA_FROM_INTRO")) {
			intent.removeExtra("EXTRA_FROM_INTRO");
			intent.setClass(BroadListActivity.this, FeaturedActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		
		titleView = (TextView) findViewById(R.id.base_toolbar_title);
		titleView.setText(R.string.category_all);
		// With categoryNo still empty, this covers the "All" title text with the logo.
		showTitleLogo();
		
		imageLoader = new AsyncImageLoader(BroadListActivity.this);
		
		midFunctionBar = (LinearLayout)findViewById(R.id.mid_function_bar);
		
		showMoreFooter = inflater.inflate(R.layout.list_footer_item_showmore, null);
		// Each list has its own footer row: a view has one parent.
		videoMoreFooter = inflater.inflate(R.layout.list_footer_item_showmore, null);
		
		smallListLayout = (FrameLayout)findViewById(R.id.small_list_layout);
		
		smallSwipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_small_list);
		// Each tab has its own refresh listener that holds this activity.
		smallSwipeRefresh.setOnRefreshListener(new LiveRefreshListener(this));
		
		smallList = (CustomListView)findViewById(R.id.small_list);
		smallList.setDividerHeight(0);
		smallList.setOnItemClickListener(this);
		smallList.setVerticalScrollBarEnabled(false);
		
		smallList.setSmoothScrollbarEnabled(true);
		// Each list gets its own listener instance, but both read the same activity fields and act
		// on whichever tab is active.
		smallList.setOnScrollListener(new LoadMoreScrollListener());
		
		TextView liveEmptyView = (TextView)smallListLayout.findViewById(R.id.live_empty);
		liveEmptyView.setText(R.string.empty_live);
		
		// The empty view also serves as the loading indicator: startLoading sets its text to the
		// loading string.
		smallList.setEmptyView(liveEmptyView);
		
		smallListAdapter = new SmallListAdapter(this, smallItems, imageLoader);
		
		smallBannerLayout = (ContentViewPagerLayout)inflater.inflate(R.layout.include_banner_layout, null);
		smallHeaderItems = new ArrayList();
		
		// The header and footer are added before setAdapter, because ListView on older platform
		// versions rejects headers added after an adapter is set.
		smallList.addHeaderView(smallBannerLayout);
		smallList.addFooterView(showMoreFooter);
        smallList.setAdapter(smallListAdapter);
        
        videoListLayout = (FrameLayout)findViewById(R.id.video_list_layout);
        
        videoSwipeRefresh = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_video_list);
		videoSwipeRefresh.setOnRefreshListener(new VideoRefreshListener(this));
    		
        videoList = (CustomListView)findViewById(R.id.video_list);
        videoList.setDividerHeight(0);
        videoList.setOnItemClickListener(this);
        videoList.setVerticalScrollBarEnabled(false);
        
        videoList.setSmoothScrollbarEnabled(true);
        videoList.setOnScrollListener(new LoadMoreScrollListener());
        
        TextView videoEmptyView = (TextView)videoListLayout.findViewById(R.id.video_empty);
        videoEmptyView.setText(R.string.empty_video);
        
        videoList.setEmptyView(videoEmptyView);
        
        videoListAdapter = new VideoListAdapter(this, videoItems, imageLoader);
        videoBannerLayout = (ContentViewPagerLayout)inflater.inflate(R.layout.include_banner_layout, null);
        videoHeaderItems = new ArrayList();
       
        videoList.addHeaderView(videoBannerLayout);
        videoList.addFooterView(videoMoreFooter);
        videoList.setAdapter(videoListAdapter);
        
        FrameLayout guideView = (FrameLayout)getLayoutInflater().inflate(R.layout.guide_list, null);
        // The guide overlay covers the whole content. showIntroduction and hideIntroduction toggle
        // it.
        addContentView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        introductionLayout = (FrameLayout)guideView.findViewById(R.id.introduction_layout);
        introductionLayout.setOnClickListener(this);
        
        ImageView closeView = (ImageView)guideView.findViewById(R.id.introduction_close);
        closeView.setOnClickListener(this);
		
		// The sort preference is reset to 1 on every creation, matching sortType.
		String sortKey = getString(R.string.pref_key_sort);
		// The stored preference and the field both become 1, so loads start with the same sort on
		// every creation.
		PreferenceUtil.putInt(this, sortKey, 1);
        sortType = 1;
        
        // The live tab is selected before the first load, so clearBroadList and startLoading act
        // on the live list.
        selectBtnLive();
        loadBroadList();
        
        tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.startNewSession("UA-00000000-0", this);
	    
	    tracker.trackEvent("", "", "", 0);
	}
	
	@Override
	protected View createContentView() {
		LinearLayout subView = (LinearLayout)inflater.inflate(R.layout.lists, null);
		
		// Every button registered here routes its clicks to onClick. liveButton must be set before
		// selectBtnLive or startLoading run.
		liveButton = (Button)subView.findViewById(R.id.button_live);
		liveButton.setOnClickListener(this);
		
		videoButton = (Button)subView.findViewById(R.id.button_video);
		videoButton.setOnClickListener(this);
		
		starButton = (Button)subView.findViewById(R.id.button_star);
		starButton.setOnClickListener(this);
		
		Button refreshButton = (Button)subView.findViewById(R.id.button_refresh);
		refreshButton.setOnClickListener(this);
		
		smallTypeButton = (ImageButton)subView.findViewById(R.id.button_type_small);
		smallTypeButton.setOnClickListener(this);
		
		thumbnailTypeButton = (ImageButton)subView.findViewById(R.id.button_type_thumbnail);
		thumbnailTypeButton.setOnClickListener(this);
		
		return subView;
	}
	
	@Override
	protected void refreshContent() {
		Logger.d(TAG, "initContent");
	}
	
	@Override
	protected void onResume() {
		Logger.d(TAG, "===================onResume====================");
		
		super.onResume();
		
		// A pending push is read before the guide overlay is considered, so a push can open a
		// player straight away.
		handlePushIntent();
		
		showIntroduction();
		
		GlobalZalvatecApplication app = (GlobalZalvatecApplication)getApplication();
		
		// An openedItemType of 1 is only reset. A type of 2 switches to the video tab and reloads
		// it.
		if (app.openedItemType == 1) {
			app.openedItemType = 0;
		} else if (app.openedItemType == 2) {
			selectBtnVideo();
			// loadBroadList sets the intent to null once it has applied a category. In that case
			// this branch falls back to reloadBroadList, which keeps the current category and
			// sort.
			if (getIntent() != null) {
				loadBroadList();
			} else {
				reloadBroadList();
			}
			app.openedItemType = 0;
		}
		
		// For all categories the bar always shows. For a set category, for example "12" with
		// EXTRA_VIDEO_COUNT 0, the bar is hidden.
		if (TextUtils.isEmpty(categoryNo)) {
			midFunctionBar.setVisibility(View.VISIBLE);
		} else {
			if (videoCount > 0) {
				midFunctionBar.setVisibility(View.VISIBLE);
			} else {
				midFunctionBar.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		pushMessage = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (smallBannerLayout != null) {
			// Auto-scroll is stopped before the banner references are dropped.
			smallBannerLayout.stopAutoScroll();
			smallBannerLayout = null;
		}
		
		if (videoBannerLayout != null) {
			videoBannerLayout.stopAutoScroll();
			videoBannerLayout = null;
		}
		
		// The image cache is cleared here; imageLoader is null afterwards, so nothing may load
		// images past this point.
		imageLoader.clearCache();
		imageLoader = null;
		
		// Pending events are sent before the session stops.
		tracker.dispatch();
		// Stop the tracker when it is no longer needed.
	    tracker.stopSession();
	    tracker = null;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d(TAG, "onNewIntent");
		
		// finish is requested here, but the rest of this method still runs.
		if (intent.getBooleanExtra("EXTRA_FINISH", false)) {
			finish();
		}
		
		super.onNewIntent(intent);
		// The new intent replaces the old one, so loadBroadList and handlePushIntent read its
		// extras.
		setIntent(intent);
		
		GlobalZalvatecApplication app = (GlobalZalvatecApplication)getApplicationContext();
		app.isNotificationEnabled = false;
		
		newIntentReceived = true;
		
		// A new intent always returns to the live tab and loads from the new intent's category
		// extras.
		selectBtnLive();
		loadBroadList();
	}
	
	@Override
	protected void showMenuContainer() {
		super.showMenuContainer();
	}
	
	@Override
	protected void hideSideMenu() {
		super.hideSideMenu();
	}
	
	@Override
	protected void updateCategoryList() {
		ArrayList items = new ArrayList();
		
		if (sideMenuModel != null) {
			// The "All" entry is always first, so side-menu group positions are one more than
			// indexes into sideMenuModel.subCategories.
			CategoryInfo c = new AllCategoryInfo(getApplicationContext());
    		c.broadCount = sideMenuModel.broadCount;
    		items.add(c);
    		items.addAll(sideMenuModel.subCategories);
    		
    		// The adapter is built once and then refilled. In both paths the selection is restored
    		// from the positions that loadBroadList read from the intent.
    		if (menuAdapter == null) {
    			menuAdapter = new SideMenuAdapter(getApplicationContext(), categoryList, items);
    			menuAdapter.setSelectedPosition(categoryGroupPosition, categoryChildPosition);
    			categoryList.setAdapter(menuAdapter);
    		} else {
    			menuAdapter.setItems(items);
    			menuAdapter.setSelectedPosition(categoryGroupPosition, categoryChildPosition);
    			menuAdapter.notifyDataSetChanged();
    		}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_refresh:
			reloadBroadList();
			break;
		case R.id.introduction_layout:
		case R.id.introduction_close:
			hideIntroduction();
			break;
		case R.id.button_live:
			
			// The tab is selected before clearing, because clearBroadList empties whichever tab
			// the buttons now mark as active.
			selectBtnLive();
			clearBroadList();
			
			startLoading(categoryNo, sortType);
			
			break;
		case R.id.button_video:
			
			selectBtnVideo();
			clearBroadList();
			
			startLoading(categoryNo, sortType);
			
			break;
		case R.id.button_star:
			openStarGift();
			
			break;
		case R.id.button_type_small:
			// The category's videos as a list of small rows of their own, under the category's
			// name (the logo for all categories).
			Intent elements = new Intent(this, VideoElementActivity.class);
			// The current video items go to a separate list screen.
			elements.putExtra("EXTRA_VIDEO_ELEMENT", videoItems);
			// A null name is passed when no category is set; otherwise the current title text is
			// passed.
			elements.putExtra("EXTRA_CATEGORY_NAME", TextUtils.isEmpty(categoryNo) ? null : titleView.getText().toString());
			startActivity(elements);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (introductionLayout.isShown()) {
			hideIntroduction();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onItemClick(AdapterView adapter, View v, int position, long itemId) {
		
		StreamInfo selected;
		int selectedPos = position;
		
		// The position includes the banner header row while the list holds it, so it is shifted
		// by the header count. Without the shift the tap opens the wrong item or overruns the
		// list.
		if (!liveButton.isEnabled()) {
			// header
			selectedPos -= smallList.getHeaderViewsCount();
			selected = (StreamInfo)smallItems.get(selectedPos);
		} else {
			selectedPos -= videoList.getHeaderViewsCount();
			selected = (StreamInfo)videoItems.get(selectedPos);
		}
		
		// Live items need itemNo, broadcasterId and serviceType. These are passed as broadcast
		// number, BJ id and service type. Video items need only itemNo (as video number) and
		// broadcasterId.
		if (!liveButton.isEnabled()) {
			if (selected.itemNo != -1
					&& !TextUtils.isEmpty(selected.broadcasterId) 
					&& selected.serviceType != -1) {
				startBroadcastPlayer(selected.itemNo, selected.broadcasterId, selected.serviceType);
			}
		} else {
			if (selected.itemNo != -1 && !TextUtils.isEmpty(selected.broadcasterId)) {
				startVodPlayer(String.valueOf(selected.itemNo), selected.broadcasterId);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// A return from either player refreshes the active tab, keeping category and sort.
		switch (requestCode) {
		case REQUEST_PLAYER:
		case REQUEST_VOD:
			reloadBroadList();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void startBroadcastPlayer(int broadNo, String bjId, int serviceType) {
		Intent intent = new Intent(BroadListActivity.this, PlayerActivity.class);
		// The broadcast number is sent as a String under key_broad_no, while the service type
		// stays an int.
		intent.putExtra("key_broad_no", String.valueOf(broadNo));
    	intent.putExtra("EXTRA_BJ_ID", bjId);
    	intent.putExtra("EXTRA_SERVICE_TYPE", serviceType);
    	startActivityForResult(intent, REQUEST_PLAYER);
	}
	
	@Override
	protected void startVodPlayer(String videoNo, String bjId) {
		Intent intent = new Intent(this, VodArchivePlayer.class);
    	intent.putExtra("EXTRA_BJ_ID", bjId);
    	intent.putExtra("EXTRA_VIDEO_NUMBER", videoNo);
    	startActivityForResult(intent, REQUEST_VOD);
	}
	
	private void playVodArchiveTab(String videoNo, String bjId, int tabType) {
		Intent intent = new Intent(BroadListActivity.this, VodArchivePlayer.class);
		intent.putExtra("EXTRA_BJ_ID", bjId);
		intent.putExtra("EXTRA_VIDEO_NUMBER", videoNo);
		// openPushMessage passes tab type 3 for "note" pushes.
		intent.putExtra("EXTRA_VIDEO_TAB", tabType);
		startActivityForResult(intent, REQUEST_VOD);
	}
	
	@Override
	protected void dispatchMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_SHOW_PUSH:
			openPushMessage();
			break;
		default:
			super.dispatchMessage(msg);
			break;
		}
	}
	
	final void reloadBroadList() {
		// The active tab's list is cleared and then reloaded with the current category and sort.
		clearBroadList();
		startLoading(categoryNo, sortType);
	}
	
	// Opens the content of a pending push message
	private void openPushMessage() {
		if (pushMessage != null) {
			// The type "note" is checked first, so a note opens its archive tab even when videoNo
			// is set. Otherwise a videoNo opens the video player, and a push with neither opens
			// the live player with service type -1.
			if (TextUtils.equals(pushMessage.type, "note")) {
				playVodArchiveTab(String.valueOf(pushMessage.broadNo), pushMessage.senderId, 3);
			} else if (!TextUtils.isEmpty(pushMessage.videoNo)) {
				startVodPlayer(pushMessage.videoNo, pushMessage.senderId);
			} else {
				// 생방
				startBroadcastPlayer(pushMessage.broadNo, pushMessage.senderId, -1);
				
			}
			
			// The push is cleared after use, so a later resume or message does not open it again.
			pushMessage = null;
		}
	}

	private void showIntroduction() {
		// The overlay stays until hideIntroduction records that it was shown.
		if (!PreferenceUtil.getBoolean(this, getString(R.string.pref_key_shown_introduction))
				&& !introductionLayout.isShown()) {
			introductionLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideIntroduction() {
		PreferenceUtil.putBoolean(this, getString(R.string.pref_key_shown_introduction), true);
		introductionLayout.setVisibility(View.GONE);
	}
	
	private void handlePushIntent() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA")) {
			pushMessage = (PushMessage)intent.getParcelableExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA");
			// The extra is removed so the next onResume, which reads the same intent, does not
			// take the push again.
			intent.removeExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA");
			
			GlobalZalvatecApplication app = (GlobalZalvatecApplication)getApplicationContext();
			
			// A push already seen in a running app opens at once. If the activity was relaunched
			// from recent tasks, or the app was not yet marked as running, the app-start check of
			// requestDailyUpdate runs first (its OK answer, message 0, opens the push) and the app
			// is marked as running.
			if (app.isAppRunning && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
				Logger.d(TAG, "app executed already.");
				openPushMessage();
			} else {
				Logger.d(TAG, "app executed by message.");
				
				requestDailyUpdate();
				
				app.isAppRunning = true;
			}
		}
	}
	
	private void loadBroadList() {
		Logger.d(TAG, "loadBroadList()");
		
		Intent intent = getIntent();
		if (intent != null) {
			String category = intent.getStringExtra("EXTRA_CATEGORY_NO");
			String name = intent.getStringExtra("EXTRA_CATEGORY_NAME");
			
			// When extras are absent, these fall back to 0 videos, group 0 and child -1.
			videoCount = intent.getIntExtra("EXTRA_VIDEO_COUNT", 0);
			
			categoryGroupPosition = intent.getIntExtra("EXTRA_CATEGORY_GROUP_POSITION", 0);
			categoryChildPosition = intent.getIntExtra("EXTRA_CATEGORY_CHILD_POSITION", -1);
			
			// The active list is cleared before loading, whether or not the intent names a
			// category.
			clearBroadList();
			
			// Without a category extra, the current categoryNo is kept and reloaded.
			if (category != null) {
				setCategory(category, name);
				startLoading(categoryNo, sortType);
				// Clears the intent so a later loadBroadList or handlePushIntent call finds null
				// and does not apply this category again.
				setIntent(null);
			} else {
				startLoading(categoryNo, sortType);
			}
		}
	}
	
	private void startLoading(String cno, int sort) {
		// The empty view of the active tab shows the loading text until results arrive.
		if (!liveButton.isEnabled()) {
			((TextView)smallList.getEmptyView()).setText(R.string.ptr_loading);
		} else {
			((TextView)videoList.getEmptyView()).setText(R.string.ptr_loading);
		}
		// After a clear, the active footer is hidden, so a fresh first page does not show "show
		// more" yet.
		if (listCleared) {
			(!liveButton.isEnabled() ? showMoreFooter : videoMoreFooter).setVisibility(View.GONE);
		}
		// The loader runs off the UI thread. Its results come back through setSmallTypeList,
		// which posts them to the UI thread.
		Thread thread = new Thread(new BroadListLoader(this, cno, sort));
		
		// The loader thread runs at the highest thread priority.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
	
	// Clears the list of the active tab
	private void clearBroadList() {
		Logger.d(TAG, "clearBroadList");
		
		// This flag is what stops the scroll listener from paging until it is reset.
		listCleared = true;
		
		if (!liveButton.isEnabled()) {
			smallPage = 1;
			smallItems.clear();
			smallItemMap.clear();
			
			// The banner adapter is detached only when header items exist, so the banner can be
			// rebuilt on the next load.
			if (!smallHeaderItems.isEmpty()) {	
				smallHeaderItems.clear();
				smallBannerLayout.setAdapter(null);
				smallBannerAdapter = null;
			}
			
			smallListAdapter.notifyDataSetChanged();
		} else {
			videoPage = 1;
			videoItems.clear();
			videoItemMap.clear();
			
			if (!videoHeaderItems.isEmpty()) {	
				videoHeaderItems.clear();
				videoBannerLayout.setAdapter(null);
				videoBannerAdapter = null;
			}
			
			videoListAdapter.notifyDataSetChanged();
		}
	}
	
	// Selects the live tab
	private void selectBtnLive() {
		Logger.d(TAG, "selectBtnLive");
		
		liveButton.setEnabled(false);
		videoButton.setEnabled(true);
		
		// Visibility is swapped only when the live layout is hidden.
		if (!smallListLayout.isShown()) {
			smallListLayout.setVisibility(View.VISIBLE);
			videoListLayout.setVisibility(View.GONE);
		}
	}
	
	// Selects the video tab
	private void selectBtnVideo() {
		Logger.d(TAG, "selectBtnVideo");
		
		liveButton.setEnabled(true);
		videoButton.setEnabled(false);
		
		if (!videoListLayout.isShown()) {
			smallListLayout.setVisibility(View.GONE);
			videoListLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * This is called from the loader thread; the update is posted so that the list and adapter
	 * change only on the UI thread.
	 */
	void setSmallTypeList(int loadedCount) {
		Logger.d(TAG, "setSmallTypeList");
		// loadedCount is handed to the updater together with this activity.
		BroadListUpdater updater = new BroadListUpdater(this, loadedCount);
		runOnUiThread(updater);
	}
	
	private void setCategory(String category, String name) {
		// The title shows the given name; showTitleLogo covers it with the logo only when the
		// category is empty.
		categoryNo = category;
		titleView.setText(name);
		
		showTitleLogo();
	}
	
	private void showTitleLogo() {
		// The logo image span covers the whole title only when no category is set; with a
		// category, the name shows as text.
		if (TextUtils.equals("", categoryNo)) {
			Spannable ss = (Spannable)titleView.getText();
			
			ss.setSpan(new ImageSpan(this, R.drawable.logo_list),
					0, 
					ss.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
    public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The trigger margin is two screens of rows once the list holds more than that,
			// otherwise one screen.
			int bottomPad = totalItemCount > visibleItemCount * 2 ? visibleItemCount * 2 : visibleItemCount;
			
			boolean smallMode = !liveButton.isEnabled();
			
			int totalCount = smallMode ? smallTotalCount : videoTotalCount;
			int page = smallMode ? smallPage : videoPage;
			
			// totalItemCount counts the header and footer rows too. For example, with 8 rows
			// visible and 40 in total, bottomPad is 16, so a load starts once firstVisibleItem
			// reaches 16. It loads only while page * 30 is below the total: page 1 of 95 loads
			// page 2, but page 4 (120) stops.
			if (!loadingMore && !listCleared && totalItemCount > visibleItemCount
					&& totalItemCount - visibleItemCount <= firstVisibleItem + bottomPad
					&& page * 30 < totalCount) {
				// The flag is set before the page is raised, so further scroll events cannot start
				// a second load for the same page.
				loadingMore = true;
				
				Logger.d(TAG, "load more");
				
				if (smallMode) {
					smallPage++;
				} else {
					videoPage++;
				}
				
				startLoading(categoryNo, sortType);
			}
		}
    }
}
