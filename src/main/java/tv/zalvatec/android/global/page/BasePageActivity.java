/*
 * Base activity for profile pages: a pull-to-refresh comment list whose header is a profile view
 * that each subclass supplies. refreshContent reads the profile id from the intent and starts
 * LoadInfoTask on a new thread. Background work reports back through handler5, whose PageHandler
 * calls bindUserInfo, updateCommentList or the image setters on the main thread. Each result page
 * is appended to the shared comments list, and updateCommentList passes the list to the adapter,
 * then runs CommentListUpdater on the UI thread. The uploading and deleting flags block repeated
 * requests and decide which completion toast appears.
 */
package tv.zalvatec.android.global.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.BaseActivity;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.AsyncImageLoader;
import tv.zalvatec.android.global.image.DisplayUtils;
import tv.zalvatec.android.global.model.PagedList;
import tv.zalvatec.android.global.model.UserInfo2;

public abstract class BasePageActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

	private static final String TAG = "BasePageActivity";

	/**
	 * Request codes for results from comment screens; subclasses share this request-code space
	 * with their own codes.
	 */
	protected static final int REQUEST_SEND_COMMENT = 2;
	protected static final int REQUEST_DELETE_COMMENT = 3;
	protected static final int REQUEST_REPORT_COMMENT = 4;
	protected static final int MODE_ALL = 0;
	protected static final int MODE_PAGED = 1;

	protected LinearLayout profileContainer = null;
	protected RelativeLayout profileLayout = null;
	protected LinearLayout commentLayout = null;
	protected ImageView backgroundImage = null;
	protected ImageView thumbnailImage = null;
	protected TextView descriptionView = null;
	protected EditText commentEdit = null;
	protected Button sendButton = null;

	protected PullToRefreshListView commentListView = null;
	protected ListView commentListContent = null;
	protected String bjId = null;
	/**
	 * One-based number of the comment page last asked for. A pull up adds one, and resetComments
	 * sets it back to 1. CommentListUpdater treats page 1 as a new list and sets the adapter, and
	 * any later page as an append.
	 */
	protected int pageNumber = 1;

	protected CommentListAdapter commentAdapter = null;

	/**
	 * Accumulates comments across pages; the adapter shows a copy of it. Only resetComments()
	 * empties it.
	 */
	private ArrayList comments = new ArrayList();

	/**
	 * Made in createContentView and handed to each new CommentListAdapter. onDestroy clears its
	 * cache and drops it.
	 */
	private AsyncImageLoader imageHelper = null;

	/**
	 * Set by sendComment before SendCommentTask starts, and cleared in updateCommentList with a
	 * toast. While it is true, further taps on Send start no task.
	 */
	boolean uploading = false;
	boolean deleting = false;

	/**
	 * Carries background results to the main thread; PageHandler reads the message codes. A
	 * no-argument Handler binds to the looper of the thread that builds the activity.
	 */
	protected Handler handler5 = new PageHandler(this);

	protected BasePageActivity() {
	}

	@Override
	protected View createContentView() {
		View view = inflater.inflate(R.layout.page, null);

		commentListView = (PullToRefreshListView) view.findViewById(R.id.comment_list);
		// Both pull directions call this activity's onRefresh, which tells them apart by the
		// current mode.
		commentListView.setOnRefreshListener(this);
		commentListView.setShowIndicator(false);

		// Pulling from the top uses the refresh labels and pulling from the bottom uses the
		// load-more labels, matching the two branches of onRefresh.
		commentListView.setPullLabel(getString(R.string.pull_down_to_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
		commentListView.setReleaseLabel(getString(R.string.release_to_refresh), PullToRefreshBase.Mode.PULL_FROM_START);
		commentListView.setPullLabel(getString(R.string.pull_up_show_more), PullToRefreshBase.Mode.PULL_FROM_END);
		commentListView.setReleaseLabel(getString(R.string.release_to_load), PullToRefreshBase.Mode.PULL_FROM_END);
		commentListView.setRefreshingLabel(getString(R.string.ptr_loading));

		commentListContent = commentListView.getRefreshableView();
		commentListContent.setDividerHeight(0);

		// The layout from the subclass must contain comment_edittext and send_button, because both
		// are dereferenced below. The other ids are looked up here and used later by the base
		// class and its subclasses.
		View profileView = createProfileView();
		profileContainer = (LinearLayout) profileView.findViewById(R.id.parent_layout);
		profileLayout = (RelativeLayout) profileView.findViewById(R.id.profile_layout);
		commentLayout = (LinearLayout) profileView.findViewById(R.id.comment_layout);
		backgroundImage = (ImageView) profileView.findViewById(R.id.bg_photo);
		thumbnailImage = (ImageView) profileView.findViewById(R.id.host_thumbnail);

		commentEdit = (EditText) profileView.findViewById(R.id.comment_edittext);
		// The touch listener forces the keyboard open, the editor listener handles the IME action
		// key, and the text watcher follows typing for the Send button.
		commentEdit.setOnTouchListener(new SoftInputTouchListener(this));
		commentEdit.setOnEditorActionListener(new ImeActionListener(this));
		commentEdit.addTextChangedListener(new SendButtonTextWatcher(this));

		sendButton = (Button) profileView.findViewById(R.id.send_button);
		sendButton.setOnClickListener(this);

		// The profile view becomes the list header, so it scrolls with the comments. It is added
		// here, before CommentListUpdater first calls setAdapter.
		commentListContent.addHeaderView(profileView);

		imageHelper = new AsyncImageLoader(this);

		return view;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The background photo gets a 2:1 box as wide as the screen. The thumbnail's top margin
		// puts its centre on the photo's bottom edge. For example, width 1080 gives height 540; a
		// 200-pixel-high thumbnail gets topMargin 540 - 100 = 440. This runs on every focus
		// change, so the sizes follow the current screen width.
		int width = DisplayUtils.getScreenWidth(this);
		int height = width / 2;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		backgroundImage.setLayoutParams(params);

		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) thumbnailImage.getLayoutParams();
		marginParams.topMargin = height - (marginParams.height / 2);
		thumbnailImage.setLayoutParams(marginParams);
	}

	@Override
	protected void refreshContent() {
		Logger.debug(TAG, "initContent");
		Intent intent = getIntent();
		// bjId is null if the intent lacks the extra. Subclasses and tasks read this field
		// afterwards.
		bjId = intent.getStringExtra("EXTRA_BJ_ID");
		loadUserInfo();
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");
		super.onPause();

		// Going to the background sets the page back to 1 and empties the accumulated comments, so
		// the next list load starts from the first page.
		resetComments();
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle param) {
		Dialog dialog = null;
		AlertDialog.Builder builder = null;
		switch (dialogId) {
			// Dialog 0 shows the bundle's "message" string, so it must be shown with a non-null
			// bundle holding that key. Confirming passes the dialog id on to
			// DismissAndFinishListener.
			case 0:
				builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.alert_title_notice);
				builder.setMessage(param.getString("message"));
				builder.setPositiveButton(R.string.button_confirm, new DismissAndFinishListener(this, dialogId));
				dialog = builder.create();
				break;

			default:
				dialog = super.onCreateDialog(dialogId, param);
				break;
		}

		return dialog;
	}

	protected void loadUserInfo() {
		// Each call starts a new thread; the profile comes back as message 0 on handler5.
		new Thread(new LoadInfoTask(this)).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_button:
				// Comment sending goes through sendComment, which checks sign-in and the input
				// before any network work.
				sendComment();
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cache is cleared after super.onDestroy, and the field is then nulled, so any later
		// use of imageHelper throws.
		imageHelper.clearCache();
		imageHelper = null;
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// A pull down loads the list again from page 1; a pull up loads the next page.
		if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			// Resetting makes pageNumber 1, so CommentListUpdater sets a fresh adapter rather than
			// appending.
			resetComments();
		} else {
			++pageNumber;
		}
		loadCommentList();
	}

	protected void resetComments() {
		pageNumber = 1;
		comments.clear();
	}

	protected void loadCommentList() {
		// Each call starts one new LoadListTask thread; its page comes back through
		// handleCommentResult.
		new Thread(new LoadListTask(this)).start();
	}

	void sendComment() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden before any branch, so it closes even when the text is empty or
		// sign-in is needed.
		imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		// An empty stored cookie is treated as signed out, so the sign-in screen opens and no
		// comment is sent.
		if ("".equals(PreferenceUtil.getString(this, getString(R.string.pref_key_cookie)))) {
			openSignIn();
			commentEdit.clearFocus();
		} else {
			// The text is trimmed first, so input made only of spaces gets the toast and is not
			// sent.
			if (!TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
				if (!uploading) {
					uploading = true;
					new Thread(new SendCommentTask(this)).start();
				}
			} else {
				Toast.makeText(this, getString(R.string.toast_insert_comment), Toast.LENGTH_SHORT).show();
			}
		}
	}

	protected void deleteComment(int index) {
		// A delete starts only while no delete is marked as running; the index goes to
		// LoadPageTask.
		if (!deleting) {
			new Thread(new LoadPageTask(this, index)).start();
		}
	}

	void handleCommentResult(PagedList result) {
		if (result != null) {
			if (result.pageSize > 0) {
				// Items are appended on the calling thread, before the message is sent. The
				// adapter receives the list only later, in updateCommentList.
				comments.addAll(result.items);

				// Send message to ui thread for update list ui.
				Message msg = handler5.obtainMessage(1, result.pageSize, 0);
				handler5.sendMessage(msg);
			} else {
				// Send message
				handler5.sendEmptyMessage(2);
			}
		}
	}

	protected void updateCommentList(int updateSize) {
		// Each toast shows only when its flag was set, and the flag is cleared right away, so each
		// finished send or delete gives one toast.
		if (deleting) {
			Toast.makeText(this, R.string.toast_comment_delete_complete, Toast.LENGTH_SHORT).show();
			deleting = false;
		}
		if (uploading) {
			Toast.makeText(this, R.string.toast_comment_upload_complete, Toast.LENGTH_SHORT).show();
			uploading = false;
		}

		// The adapter gets a copy of the list. The view update itself runs on the UI thread.
		commentAdapter.setComments(comments);
		// updateSize decides in CommentListUpdater whether a further page can be pulled.
		CommentListUpdater listUpdateTask = new CommentListUpdater(this, updateSize);
		runOnUiThread(listUpdateTask);
	}

	protected void bindUserInfo(UserInfo2 profile) {
		// Recreated on every bind, over a copy of the comments list. The profile's views are looked up
		// in the profile header: comment rows have a username view too.
		commentAdapter = new CommentListAdapter(this, comments, bjId, imageHelper);

		// An empty nickname leaves the layout's own text in place; an empty description gets a
		// hint string instead.
		if (!TextUtils.isEmpty(profile.nickname)) {
			TextView userNick = (TextView) profileContainer.findViewById(R.id.username);
			userNick.setText(profile.nickname);
		}

		descriptionView = (TextView) profileContainer.findViewById(R.id.description);
		if (!TextUtils.isEmpty(profile.description)) {
			descriptionView.setText(profile.description);
		} else {
			descriptionView.setText(R.string.hint_description);
		}

		TextView follower = (TextView) profileContainer.findViewById(R.id.followers);
		// Counts are shown as plain decimal strings with no formatting.
		follower.setText(String.valueOf(profile.followerCount));

		TextView totalViewers = (TextView) profileContainer.findViewById(R.id.total_viewers);
		totalViewers.setText(String.valueOf(profile.totalViewerCount));

		if (!TextUtils.isEmpty(profile.backgroundUrl)) {
			// The background image is loaded only when a URL exists. ThumbnailLoader posts it as
			// message 3, so setBackgroundImage runs on the main thread.
			new Thread(new ThumbnailLoader(this, profile)).start();
		}
	}

	/**
	 * The returned view is used as the list header and must hold the ids that createContentView
	 * and bindUserInfo look up.
	 */
	protected abstract View createProfileView();

	void setThumbnailImage(Bitmap bitmap) {
		thumbnailImage.setImageBitmap(bitmap);
	}

	void setBackgroundImage(Bitmap bitmap) {
		// The scale type is set before the bitmap, so the downloaded image is fitted whole inside
		// the 2:1 box sized in onWindowFocusChanged.
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		backgroundImage.setImageBitmap(bitmap);
	}
}
