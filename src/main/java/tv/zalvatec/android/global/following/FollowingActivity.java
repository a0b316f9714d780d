/*
 * Shows the signed-in user's followed broadcasters in two pull-to-refresh tabs, a live list and an
 * all list, each paged from 1. A tab button or a pull down clears a list and resets its page, and
 * a pull up raises the page. Loading runs on new threads, and FollowingHandler's codes 0 and 1
 * append a loaded page to liveItems or allItems and call setLiveList or setAllList. Unfollow and
 * push-toggle clicks in FollowingListAdapter store selectedBjId and pushEnabled here. UnfollowTask
 * and PushUpdateTask then call the server and report back through the handler or through
 * onPushUpdated and onPushUpdateFailed. An empty cookie preference finishes the activity.
 */
package tv.zalvatec.android.global.following;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.BaseActivity;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.lists.SmallListAdapter;
import tv.zalvatec.android.global.model.StreamInfo;
import tv.zalvatec.android.global.page.UserPageActivity;

public class FollowingActivity extends BaseActivity implements AdapterView.OnItemClickListener, com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener
{
	private static final String TAG = "FollowingActivity";
	
	/**
	 * Message codes that FollowingHandler handles by switching on the literal numbers, so these
	 * values must stay in step with its cases.
	 */
	private static final int MSG_SET_LIVE_LIST = 0;
	private static final int MSG_SET_ALL_LIST = 1;
	private static final int MSG_SHOW_EMPTY_LIVE = 4;
	private static final int MSG_SHOW_EMPTY_ALL = 5;
	private static final int MSG_RESET_ALL_LIST = 6;
	private static final int MSG_NOTIFY_ALL_CHANGED = 7;
	private static final int MSG_UPDATE_PUSH_STATE = 8;
	
	private Button liveButton = null;
	private Button allButton = null;
	
	private LinearLayout liveListLayout = null;
	PullToRefreshListView liveList = null;
	ListView liveListView = null;
	/**
	 * liveItems and allItems are appended with addAll by FollowingHandler when codes 0 and 1
	 * arrive.
	 */
	ArrayList liveItems = new ArrayList();
	SmallListAdapter liveAdapter = null;
	
	private LinearLayout allListLayout = null;
	PullToRefreshListView allList = null;
	ListView allListView = null;
	ArrayList allItems = new ArrayList();
	FollowingListAdapter allAdapter = null;
	
	/**
	 * Pages start at 1. The select methods and resetAllList set them back to 1, and a pull up in
	 * onRefresh raises them by one.
	 */
	int livePage = 1;
	int allPage = 1;
	
	/**
	 * Set by FollowingListAdapter before it shows the unfollow dialog or requests a push update.
	 * UnfollowTask, PushUpdateTask and updatePushState read it, so it holds only the latest
	 * selection.
	 */
	protected String selectedBjId = "";
	/**
	 * The push toggle's checked state at its last click. PushUpdateTask sends it, and
	 * onPushUpdateFailed writes its inverse back to the item.
	 */
	protected boolean pushEnabled = false;
	
	private TextView emptyText = null;
	
	private AsyncImageLoader imageLoader = null;
	
	/************************************************************************
	 **************************** Activity Override *************************
	 *************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Opens on the live tab with page 1, then starts the first live load.
		selectBtnLiveList();
		
		loadLiveList();
	}
	
	@Override
	protected View createContentView()
	{
		Logger.d(TAG, "inflateContent");
		View v = inflater.inflate(R.layout.following, null);
		
		liveButton = ((Button) v.findViewById(R.id.live_button));
		liveButton.setOnClickListener(this);
		allButton = ((Button) v.findViewById(R.id.all_button));
		allButton.setOnClickListener(this);
		
		// One image loader is shared by both adapters and cleared in onDestroy.
		imageLoader = new AsyncImageLoader(this);
		
		liveListLayout = (LinearLayout) v.findViewById(R.id.following_live_list_layout);
		liveList = (PullToRefreshListView) v.findViewById(R.id.following_live_list);
		// Each list gets separate labels for pulling from the start (reload) and from the end
		// (next page); onRefresh tells the two apart by the current mode.
		liveList.setPullLabel(getString(R.string.pull_down_to_refresh), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		liveList.setReleaseLabel(getString(R.string.release_to_refresh), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		liveList.setPullLabel(getString(R.string.pull_up_show_more), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		liveList.setReleaseLabel(getString(R.string.release_to_load), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		liveList.setRefreshingLabel(getString(R.string.ptr_loading));
		liveList.setOnRefreshListener(this);
		liveList.setShowIndicator(false);
		liveListView = liveList.getRefreshableView();
		liveAdapter = new SmallListAdapter(this, liveItems, imageLoader);
		liveListView.setDividerHeight(0);
		liveListView.setOnItemClickListener(this);
		
		allListLayout = (LinearLayout) v.findViewById(R.id.following_all_list_layout);
		allList = (PullToRefreshListView) v.findViewById(R.id.following_all_list);
		allList.setPullLabel(getString(R.string.pull_down_to_refresh), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		allList.setReleaseLabel(getString(R.string.release_to_refresh), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
		allList.setPullLabel(getString(R.string.pull_up_show_more), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		allList.setReleaseLabel(getString(R.string.release_to_load), com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		allList.setRefreshingLabel(getString(R.string.ptr_loading));
		allList.setOnRefreshListener(this);
		allList.setShowIndicator(false);
		allListView = allList.getRefreshableView();
		allAdapter = new FollowingListAdapter(this, allItems, imageLoader);
		allListView.setOnItemClickListener(this);
		
		emptyText = (TextView) v.findViewById(R.id.empty_text);
		
		// The title is looked up through the activity, not in v, so the toolbar view must exist in
		// the activity's own layout.
		TextView title = ((TextView) findViewById(R.id.base_toolbar_title));
		title.setText(getString(R.string.menu_following));
		
		return v;
	}
	
	@Override
	protected void refreshContent()
	{	
		Logger.d(TAG, "initContent");
		followingItem.setSelected(true);
		
		// An empty cookie preference counts as signed out and closes the screen, the same check
		// that updateSignInState makes.
		if ("".equals(PreferenceUtil.getString(FollowingActivity.this, getString(R.string.pref_key_cookie))))
		{
			finish();
		}
	}
	@Override
	protected void updateSignInState()
	{
		super.updateSignInState();
		if ("".equals(PreferenceUtil.getString(FollowingActivity.this, getString(R.string.pref_key_cookie))))
		{
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// imageLoader is set to null here, so nothing may use it after onDestroy.
		imageLoader.clearCache();
		imageLoader = null;
		
	}
	
	@Override
	protected void onRequestError(Exception e)
	{
		super.onRequestError(e);
		// Any request error reported to this activity closes it after the base handling.
		finish();
	}
	
	/************************************************************************
	 **************************** Dialogs **********************************
	 *************************************************************************/
	
	protected Dialog onCreateDialog(int dialogId, Bundle args)
	{
		Dialog dialog = null;
		
		// Ids 61, 71 and 72 are built here. FollowingListAdapter's unfollow button shows 61, and
		// showPushDialog shows 71 or 72. Any other id goes to the base class.
		switch (dialogId)
		{
		// unfollow confirmation
		case 61:
			// Confirm starts the unfollow through UnfollowConfirmListener; cancel dismisses dialog
			// 61 through DialogDismissListener.
			dialog = new AlertDialog.Builder(this).setTitle(R.string.alert_title_notice).setMessage(R.string.alert_unfollow)
					.setPositiveButton(R.string.button_confirm, new UnfollowConfirmListener(this))
					.setNegativeButton(R.string.button_cancel, new DialogDismissListener(this, dialogId)).create();
			break;
		
		// push notification turned on
		case 71:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.alert_title_notice).setMessage(R.string.alert_push_on)
					.setPositiveButton(R.string.button_confirm, new PushOnDialogListener(this)).create();
			break;
		
		// push notification turned off
		case 72:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.alert_title_notice).setMessage(R.string.alert_push_off)
					.setPositiveButton(R.string.button_confirm, new PushOffDialogListener(this)).create();
			break;
			
		default:
			dialog = super.onCreateDialog(dialogId, args);
			break;
		}
		
		return dialog;
	}
	
	/************************************************************************
	 **************************** Interfaces *********************************
	 *************************************************************************/
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.live_button:
			// A tab press clears that list and restarts it from page 1 before loading.
			selectBtnLiveList();
			loadLiveList();
			break;
		
		case R.id.all_button:
			selectBtnAllList();
			loadAllList();
			break;
		
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		StreamInfo item;
		// Any parent other than the live list view is treated as the all list.
		if (parent == liveListView)
		{
			// List positions are one ahead of item indices, so position 0 is not an item. For a
			// live row, broadcasterId, itemNo and serviceType are passed on to playback.
			item = (StreamInfo) liveItems.get(position - 1);
			// 라이브 채널로 이동
			startBroadcastPlayer(item.itemNo, item.broadcasterId, item.serviceType);
		}
		else
		{
			item = (StreamInfo) allItems.get(position - 1);
			// BJ 정보 페이지로 이동
			Intent intent = new Intent(this, UserPageActivity.class);
			// For all-list rows, broadcasterId carries the id that the user page receives.
			intent.putExtra("EXTRA_BJ_ID", item.broadcasterId);
			startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase refreshView)
	{
		// A pull up advances the page before loading. A pull down starts the list again from page 1,
		// as its tab button does.
		boolean reload = refreshView.getCurrentMode() == com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START;
		if (refreshView.getRefreshableView() == liveListView)
		{
			if (reload)
			{
				selectBtnLiveList();
			}
			else
			{
				// For example, after two pull-ups on the live list, livePage is 3 and loadLiveList
				// is asked for page 3. A pull down or a tab press sets it back to 1.
				livePage++;
			}
			
			loadLiveList();
		}
		else
		{
			if (reload)
			{
				selectBtnAllList();
			}
			else
			{
				allPage++;
			}
			
			loadAllList();
		}
	}
	
	/************************************************************************
	 ****************************** Private Methods **********************
	 *************************************************************************/
	
	private void loadLiveList()
	{
		Logger.d(TAG, "loadLiveList");
		// Loading runs off the UI thread; the loader is given this activity.
		new Thread(new FollowingLiveListLoader(this)).start();
	}
	
	private void loadAllList()
	{
		Logger.d(TAG, "loadAllList");
		new Thread(new FollowingAllListLoader(this)).start();
	}
	
	private void selectBtnLiveList()
	{
		Logger.d(TAG, "selectBtnLiveList");
		// Clearing and notifying before the next load keeps page-1 results from being appended
		// after the old rows, since FollowingHandler appends with addAll.
		liveItems.clear();
		liveAdapter.notifyDataSetChanged();
		livePage = 1;

		allButton.setEnabled(true);
		// The shown tab's button is disabled, so it cannot be pressed again while its tab is
		// selected.
		liveButton.setEnabled(false);

		emptyText.setVisibility(View.GONE);
		
		// After showEmptyLive or showEmptyAll, both layouts are GONE, so isShown is false here and
		// the live layout is brought back.
		if (!liveListLayout.isShown())
		{
			allListLayout.setVisibility(View.GONE);
			liveListLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void selectBtnAllList()
	{
		Logger.d(TAG, "selectBtnAllList");
		allItems.clear();
		allAdapter.notifyDataSetChanged();
		allPage = 1;

		liveButton.setEnabled(true);
		allButton.setEnabled(false);
		
		emptyText.setVisibility(View.GONE);
		
		if (!allListLayout.isShown())
		{
			liveListLayout.setVisibility(View.GONE);
			allListLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns off pulling on whichever list layout is visible. If neither is shown, the all list is
	 * the one disabled.
	 */
	final void disablePullToRefresh()
	{
		if (liveListLayout.isShown())
		{
			liveList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		}
		else
		{
			allList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	/**
	 * Hides both lists and shows the empty-live message; showEmptyAll does the same for the all
	 * list.
	 */
	final void showEmptyLive()
	{
		emptyText.setText(R.string.empty_live_list);
		emptyText.setVisibility(View.VISIBLE);
		liveListLayout.setVisibility(View.GONE);
		allListLayout.setVisibility(View.GONE);
	}
	
	final void showEmptyAll()
	{
		emptyText.setText(R.string.empty_all_list);
		emptyText.setVisibility(View.VISIBLE);
		liveListLayout.setVisibility(View.GONE);
		allListLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hands liveItems to the adapter, then posts the view update to the UI thread along with
	 * itemCount.
	 */
	void setLiveList(int itemCount)
	{
		Logger.d(TAG, "setLiveList");
		liveAdapter.setItems(liveItems);
		runOnUiThread(new LiveListAdapterUpdater(this, itemCount));
	}
	
	void setAllList(int itemCount)
	{
		Logger.d(TAG, "setAllList");
		allAdapter.setItems(allItems);
		runOnUiThread(new AllListAdapterUpdater(this, itemCount));
	}
	
	/**
	 * Runs for handler code 6 after a successful unfollow. It empties the all list and reloads it
	 * from page 1 without changing the tabs or layouts.
	 */
	protected void resetAllList()
	{
		allItems.clear();
		allAdapter.notifyDataSetChanged();
		allPage = 1;
		loadAllList();
	}
	
	final void unfollow()
	{
		// UnfollowTask reads selectedBjId when it runs, so it uses whatever id the adapter stored
		// last.
		new Thread(new UnfollowTask(this)).start();
	}
	
	final void notifyAllChanged()
	{
		this.allAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Called for handler code 8 with pushEnabled. It shows dialog 71 when push was turned on and
	 * 72 when it was turned off.
	 */
	void showPushDialog(boolean isEnabled)
	{
		if (isEnabled)
		{
			this.showDialog(71);
		}
		else
		{
			this.showDialog(72);
		}
	}
	
	protected void requestPushUpdate()
	{
		new Thread(new PushUpdateTask(this)).start();
	}
	
	/**
	 * Runs on PushUpdateTask's thread. updatePushState writes pushEnabled into the matching item
	 * and posts code 7, then code 8 makes the handler show the on or off dialog.
	 */
	final void onPushUpdated()
	{
		updatePushState(this.selectedBjId, this.pushEnabled);
		handler.sendEmptyMessage(MSG_UPDATE_PUSH_STATE);
	}
	
	final void onPushUpdateFailed()
	{
		// The toggle already shows pushEnabled after the click, so writing the inverse back
		// restores the earlier state on the next bind. For example, if push is turned on (true)
		// and the server does not return 1, isPushEnabled becomes false.
		updatePushState(this.selectedBjId, !this.pushEnabled);
	}
	
	/**
	 * Only the first item whose broadcasterId equals bjId is changed. If none matches, the list
	 * is untouched but a refresh is still posted.
	 */
	private void updatePushState(String bjId, boolean isEnabled)
	{
		for (int i = 0; i < allItems.size(); i++)
		{
			StreamInfo item = (StreamInfo) allItems.get(i);
			if (item.broadcasterId.equals(bjId))
			{
				item.isPushEnabled = isEnabled;
				break;
			}
		}
		// The item flag may be written on PushUpdateTask's thread, while notifyDataSetChanged is
		// posted as code 7 so that it runs on the handler's thread.
		allAdapter.setItems(allItems);
		handler.sendEmptyMessage(MSG_NOTIFY_ALL_CHANGED);
	}
	
	/**
	 * Created with the no-argument Handler constructor during field setup, so it is bound to the
	 * looper of the thread that constructs the activity, which for an Android activity is the main
	 * thread.
	 */
	Handler handler = new FollowingHandler(this);
}
