/*
 * Profile page for a given user, with follow and watch buttons in the header. bindUserInfo extends
 * the base version: it stores the broadcast number, service type and follow state, shows the live
 * time and Watch button when a broadcast is on, and either posts UserRefreshTask or turns comments
 * off. On a sign-in change or a request error, checkId opens MyPageActivity when the page is the
 * signed-in user's own, then closes this page when that returns; otherwise it reloads. Following
 * is toggled by FollowToggleTask on a new thread, with followHandler created for its results.
 */
package tv.zalvatec.android.global.page;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.image.DateUtil;
import tv.zalvatec.android.global.model.UserInfo2;

public class UserPageActivity extends BasePageActivity {

	private static final String TAG = "UserPageActivity";

	/**
	 * MODE_VIEW (0) is both the starting broadNo and the value bindUserInfo treats as no live
	 * broadcast.
	 */
	private static final int MODE_VIEW = 0;
	private static final int MODE_WATCH = 1;

	private int broadNo = MODE_VIEW;
	/**
	 * Stays -1 until the first bind and is passed as is to the broadcast player.
	 */
	private int serviceType = -1;

	private ImageButton followButton = null;
	private Button watchButton = null;

	/**
	 * following mirrors the last known follow state and selects the button image.
	 * followRequesting, while true, keeps toggleFollow from starting another task.
	 */
	boolean following = false;
	boolean followRequesting = false;

	Handler followHandler = new UserPageHandler(this);

	public UserPageActivity() {
	}

	@Override
	protected View createProfileView() {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.user_profile, null);

		followButton = (ImageButton) view.findViewById(R.id.follow_button);
		followButton.setOnClickListener(this);

		watchButton = (Button) view.findViewById(R.id.watch_button);
		watchButton.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.follow_button:
				toggleFollow();
				break;

			case R.id.watch_button:
				// Uses the broadcast number and service type from the last bind.
				startBroadcastPlayer(broadNo, bjId, serviceType);
				break;

			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	protected void bindUserInfo(UserInfo2 profile) {
		super.bindUserInfo(profile);
		if (!TextUtils.isEmpty(profile.thumbnailUrl)) {
			new Thread(new ThumbnailDownloadTask(this, profile)).start();
		}

		broadNo = profile.broadNo;
		serviceType = profile.serviceType;
		following = profile.following;

		// Runs after following is copied from the profile, so the image matches the loaded state.
		updateFollowButton();

		TextView broadcastTime = (TextView) profileContainer.findViewById(R.id.broadcast_time);
		// Any broadNo other than MODE_VIEW counts as live: show the start time and the watch
		// button.
		if (profile.broadNo != MODE_VIEW) {
			String broadcastStartTime = formatBroadcastTime(profile.broadcastStartTime);
			broadcastTime.setVisibility(View.VISIBLE);
			broadcastTime.setText(broadcastStartTime);

			watchButton.setVisibility(View.VISIBLE);
			watchButton.setEnabled(true);
			watchButton.setOnClickListener(this);
		} else {
			broadcastTime.setVisibility(View.GONE);
			watchButton.setVisibility(View.GONE);
			watchButton.setEnabled(false);
		}

		if (!TextUtils.isEmpty(profile.nickname)) {
			TextView title = (TextView) findViewById(R.id.base_toolbar_title);
			title.setText(profile.nickname);
		}

		// Only a value of 1 enables comments. Any other value ends the refresh with size 0, which
		// turns paging off, then hides the input row and shows the notice. The adapter made in
		// super.bindUserInfo must exist before updateCommentList runs.
		if (profile.commentEnabled == 1) {
			Handler handler = new Handler();
			// The refresh task is posted to this thread's looper, so it runs after this bind
			// returns.
			handler.post(new UserRefreshTask(this));
		} else {
			updateCommentList(0);

			commentListContent.setBackgroundColor(getResources().getColor(R.color.user_info_bg));
			LinearLayout bottomLayout = (LinearLayout) profileContainer.findViewById(R.id.comment_edit_layout);
			bottomLayout.setVisibility(View.GONE);
			TextView unavailableKBJ = (TextView) profileContainer.findViewById(R.id.comment_unavailable_kbj);
			unavailableKBJ.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateSignInState() {
		super.updateSignInState();
		// A sign-in change may turn this page into the user's own, so checkId runs again.
		checkId();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request 0 is the MyPageActivity opened by checkId(). Whatever it returns,
			// this page closes as well.
			case 0:
				// Whatever the result code, returning from the own-page screen closes this page
				// too.
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onRequestError(Exception e) {
		super.onRequestError(e);
		checkId();
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		// The new intent replaces the old one, so the next refreshContent reads the new profile
		// id.
		setIntent(i);
	}

	private void checkId() {
		Logger.debug(TAG, "checkId");
		String userId = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));
		// bjId must be non-null here; a null stored user id compares unequal and takes the reload
		// branch.
		if (bjId.equals(userId)) {
			Intent intent = new Intent(this, MyPageActivity.class);
			intent.putExtra("EXTRA_BJ_ID", userId);
			startActivityForResult(intent, 0);
		} else {
			loadUserInfo();
			commentAdapter.loadUserId();
			// After the reload starts and the adapter reloads its user id, the comments are reset,
			// so the next list load starts from page 1.
			resetComments();
		}
	}

	private void toggleFollow() {
		// Without a login cookie the sign-in screen opens and no request is made.
		if (!hasLoginCookie()) {
			openSignIn();
		} else if (!followRequesting) {
			new Thread(new FollowToggleTask(this)).start();
		}
	}

	final void updateFollowButton() {
		if (following) {
			followButton.setImageResource(R.drawable.flag_following);
		} else {
			followButton.setImageResource(R.drawable.flag_follow);
		}
	}

	/**
	 * Builds "started … ago" from the time since startTime. For example, 150 minutes gives 2 hours
	 * and 30 minutes, 120 gives 2 hours with no minutes, 45 gives 45 minutes, and 50 hours (over
	 * 48) gives 2 days. Exactly 48 hours is still shown in hours.
	 */
	private String formatBroadcastTime(String startTime) {
		StringBuffer broadcastText = new StringBuffer();

		long currentMillis = System.currentTimeMillis();
		long startMillis = DateUtil.toMillis(startTime);
		long durationMillis = currentMillis - startMillis;

		// Integer division drops partial minutes; for example, 119,999 ms counts as 1 minute.
		int duration = (int) (durationMillis / (1000 * 60)); // minutes duration
		int duration_h = duration / 60; // hours duration

		broadcastText.append(getString(R.string.cast_started));
		if (duration_h > 0) {
			if (duration_h > 48) {
				int duration_d = duration_h / 24; // days duration
				broadcastText.append(duration_d).append(getString(R.string.cast_days));
			} else {
				int duration_min = duration % 60;
				broadcastText.append(duration_h).append(getString(R.string.cast_hours));
				if (duration_min > 0) {
					broadcastText.append(duration_min).append(getString(R.string.cast_minutes));
				}
			}
		} else {
			broadcastText.append(duration).append(getString(R.string.cast_minutes));
		}
		broadcastText.append(getString(R.string.cast_ago));

		return broadcastText.toString();
	}
}
