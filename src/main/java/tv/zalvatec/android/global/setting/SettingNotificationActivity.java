/*
 * Shows the push-notification settings and sends most changes to the server instead of letting the
 * preference framework store them. onCreate loads the items into a named private preferences file,
 * wires the listeners, fills the silent-time summaries from stored values or resource defaults,
 * and builds one progress dialog that every request reuses. onPreferenceChange turns a toggle or
 * time change into a setter that shows that dialog and starts a thread running a task object,
 * which is handed this activity and the new value. The following and comment settings need a
 * stored user id. Without one, the wanted action is parked in pendingRequest and
 * pendingCommentValue, the sign-in dialog (id 5) is shown, and the SnsLoginCallback methods replay
 * the action afterward.
 */
package tv.zalvatec.android.global.setting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.custom.SnsSignDialog;
import tv.zalvatec.android.global.custom.TimePickerPreference;
import tv.zalvatec.android.global.following.FollowingActivity;
import tv.zalvatec.android.global.model.MenuEvent;

public class SettingNotificationActivity extends RootPreferenceActivity implements Preference.OnPreferenceChangeListener,
		Preference.OnPreferenceClickListener, SnsSignDialog.SnsLoginCallback {
	private static final String TAG = "SettingNotificationActivity";

	private static final int ITEM_FEATURED = 0;
	private static final int ITEM_COMMENT = 1;
	private static final int ITEM_VIBRATE = 2;
	private static final int ITEM_SOUNDS = 3;
	private static final int ITEM_SILENT_MODE = 4;
	private static final int ITEM_SILENT_TIME = 5;

	private CheckBoxPreference featuredPushPref = null;
	private CheckBoxPreference commentPref = null;
	private CheckBoxPreference vibratePref = null;
	private CheckBoxPreference soundsPref = null;
	private CheckBoxPreference silentModePref = null;
	private TimePickerPreference silentStartPref = null;
	private TimePickerPreference silentEndPref = null;

	/**
	 * Built once in onCreate and shared by every setter; each setter checks isShowing so a second
	 * request does not show it again.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Holds the resource id of the key whose action waits for sign-in, or -1 when nothing waits;
	 * it is reset to -1 once the action is replayed.
	 */
	private int pendingRequest = -1;
	/**
	 * The comment-toggle value chosen while signed out, later sent by setCommentPush after
	 * sign-in.
	 */
	private boolean pendingCommentValue = false;

	Handler handler = new SettingNotificationHandler(this);

	// ===== PreferenceActivity =====

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// 설정한 값을 불러오기 위하여 동일한 이름으로 설정해 준다.
		getPreferenceManager().setSharedPreferencesName("nowcom_preference");
		// 개인설정값이 공유되지 않도록 한 기기에서만 접근이 가능하게 한다.
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		// 푸시 설정 항목을 적용한다.
		addPreferencesFromResource(R.xml.push_setting);

		// The content view is set after the items are loaded; a custom layout for a
		// PreferenceActivity must contain the list that shows them.
		setContentView(R.layout.setting);

		TextView titleForToolbar = (TextView) findViewById(R.id.setting_toolbar_title);
		titleForToolbar.setText(getString(R.string.setting_title_push_notification));

		ImageView backButton = (ImageView) findViewById(R.id.setting_toolbar_menubutton);
		backButton.setOnClickListener(new SettingNotificationBackClickListener(this));

		featuredPushPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_featured_push_notification));
		featuredPushPref.setOnPreferenceChangeListener(this);

		commentPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_comment_notification));
		commentPref.setOnPreferenceClickListener(this);
		commentPref.setOnPreferenceChangeListener(this);

		vibratePref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_vibrate));
		vibratePref.setOnPreferenceChangeListener(this);

		soundsPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_sounds));
		soundsPref.setOnPreferenceChangeListener(this);

		silentModePref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_push_silent_mode));
		silentModePref.setOnPreferenceChangeListener(this);

		silentStartPref = (TimePickerPreference) findPreference(getString(R.string.pref_key_push_silent_start));
		silentStartPref.setOnPreferenceChangeListener(this);
		// The summary shows the stored start time, or the resource default when none is stored.
		silentStartPref.setSummary(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_push_silent_start),
				getString(R.string.default_value_silent_mode_start)));

		silentEndPref = (TimePickerPreference) findPreference(getString(R.string.pref_key_push_silent_end));
		silentEndPref.setOnPreferenceChangeListener(this);
		silentEndPref.setSummary(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_push_silent_end),
				getString(R.string.default_value_silent_mode_end)));

		PreferenceScreen followScreen = (PreferenceScreen) findPreference(getString(R.string.pref_key_follow_notification));
		followScreen.setOnPreferenceClickListener(this);

		// Created once here rather than per request; the cancel listener is handed this activity.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.in_progress));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new SettingNotificationCancelListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;

		switch (id) {
		// Id 5 is built here; any other id goes to the base screen (-1 network, 13 message).
		case 5:
			dialog = new SignInDialog(this, this);
			break;
		default:
			dialog = super.onCreateDialog(id, bundle);
			break;
		}

		return dialog;
	}

	// ===== OnPreferenceChangeListener =====

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// True reaches the caller only for vibrate and sounds, which the framework then stores
		// locally; every other key ends at return false.
		boolean requestResult = true;
		String key = preference.getKey();

		if (TextUtils.equals(key, getString(R.string.pref_key_featured_push_notification))) {
			setFeaturedPush((Boolean) newValue);
		} else if (TextUtils.equals(key, getString(R.string.pref_key_vibrate)) || TextUtils.equals(key, getString(R.string.pref_key_sounds))) {
			// 진동과 소리는 별도의 통신을 요구하지 않는다.
			return requestResult;
		} else if (TextUtils.equals(key, getString(R.string.pref_key_push_silent_mode))) {
			setSilentMode((Boolean) newValue);
		} else if (TextUtils.equals(key, getString(R.string.pref_key_push_silent_start))) {
			setSilentStart(String.valueOf(newValue));
		} else if (TextUtils.equals(key, getString(R.string.pref_key_push_silent_end))) {
			setSilentEnd(String.valueOf(newValue));
		} else if (TextUtils.equals(key, getString(R.string.pref_key_comment_notification))) {
			// When signed in the request is sent now; when signed out only the value is kept, and
			// the click listener, which the framework calls after this one, sets pendingRequest
			// and opens sign-in.
			if (!TextUtils.isEmpty(PreferenceUtil.getString(this, getString(R.string.pref_key_user_id)))) {
				setCommentPush((Boolean) newValue);
			} else {
				pendingCommentValue = (Boolean) newValue;
			}
		}

		// False keeps the framework from storing the new value or updating the control, so for
		// these keys the change rests on the request just started.
		return false;
	}

	// ===== OnPreferenceClickListener =====

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();

		if (TextUtils.equals(key, getString(R.string.pref_key_follow_notification))) {
			String userId = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));

			if (!TextUtils.isEmpty(userId)) {
				openFollowing();
			} else {
				// The key's resource id also serves as the pending-action marker that the
				// SnsLoginCallback switches match.
				pendingRequest = R.string.pref_key_follow_notification;
				showDialog(5);
			}
		} else if (TextUtils.equals(key, getString(R.string.pref_key_comment_notification))) {
			String userId = PreferenceUtil.getString(this, getString(R.string.pref_key_user_id));

			if (!TextUtils.isEmpty(userId)) {
				// With a user id there is nothing to defer, because onPreferenceChange has already
				// sent the request.
				return false;
			} else {
				pendingRequest = R.string.pref_key_comment_notification;
				showDialog(5);
			}
		}

		// True marks the click as handled for the follow entry and for a comment tap while signed
		// out.
		return true;
	}

	// ===== SnsSignDialog.SnsLoginCallback =====

	@Override
	public void onSignUpRequested() {
		// The callbacks resume the same way, a failed sign-in only with a signed-in user; -1 does
		// nothing.
		switch (pendingRequest) {
		case R.string.pref_key_follow_notification:
			openFollowing();
			break;

		case R.string.pref_key_comment_notification:
			setCommentPush(pendingCommentValue);
			break;

		default:
			break;
		}

		// Cleared after replaying, so a later callback with no new request does nothing.
		pendingRequest = -1;
	}

	@Override
	public void onSnsLoginSuccess(MenuEvent event) {
		switch (pendingRequest) {
		case R.string.pref_key_follow_notification:
			openFollowing();
			break;

		case R.string.pref_key_comment_notification:
			setCommentPush(pendingCommentValue);
			break;

		default:
			break;
		}

		pendingRequest = -1;
	}

	@Override
	public void onSnsLoginFailure(MenuEvent event) {
		// The sign-in dialog stays open after a failure, so the request waits for a later sign-in.
		if (TextUtils.isEmpty(PreferenceUtil.getString(this, getString(R.string.pref_key_user_id)))) {
			return;
		}

		switch (pendingRequest) {
		case R.string.pref_key_follow_notification:
			openFollowing();
			break;

		case R.string.pref_key_comment_notification:
			setCommentPush(pendingCommentValue);
			break;

		default:
			break;
		}

		// Reached only when a user id is stored, so the early return above leaves the pending
		// action for a later callback.
		pendingRequest = -1;
	}

	// 팔로잉 화면으로 이동한다.
	private void openFollowing() {
		startActivity(new Intent(this, FollowingActivity.class));
	}

	// 스페셜 푸시 설정 변경을 요청한다.
	private void setFeaturedPush(boolean checked) {
		// This check and show() both run on the UI thread, so overlapping requests share one
		// visible dialog.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		// The request runs on a new plain thread, off the UI thread; the task object gets this
		// activity and the checked value.
		new Thread(new EnableNotificationTask(this, checked)).start();
	}

	// 댓글 알림 설정 변경을 요청한다.
	private void setCommentPush(boolean checked) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		// Each setter starts its own thread, so quick repeated toggles send requests in parallel
		// with no order guaranteed between them.
		new Thread(new EnableSoundNotificationTask(this, checked)).start();
	}

	// 무음 모드 설정을 변경한다.
	private void setSilentMode(boolean checked) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		new Thread(new EnableVibrateNotificationTask(this, checked)).start();
	}

	// 무음 모드 시작 시간을 설정한다.
	private void setSilentStart(String time) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		// time is String.valueOf(newValue), so it holds the TimePickerPreference's new value as
		// text.
		new Thread(new NotificationMessageTask(this, time)).start();
	}

	// 무음 모드 종료 시간을 설정한다.
	private void setSilentEnd(String time) {
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}

		// Same pattern as setSilentStart, with a task object for the end time.
		new Thread(new NotificationTextTask(this, time)).start();
	}
}
