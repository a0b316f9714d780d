/*
 * Runs the broadcaster's studio screen. It sizes a camera preview with a menu column beside it,
 * switches buttons and popups between the standby and casting states, and turns streamer callbacks
 * into UI updates: join, viewer counts, network quality, errors and close. initLayout wires the
 * views and registers the call-state and audio-focus listeners, and layoutPreview builds the
 * streamer from the stored video quality. The start button passes a sign-in check, then
 * prepareCast, then beginBroadcast, and onJoin sets casting and starts the timer. The casting,
 * joined, onAir and closed flags are shared with the base class, and network and preference work
 * runs on plain threads through separate task classes.
 */
package tv.zalvatec.android.global.studio;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import kr.co.nowcom.libs.zalvatec.BroadcastStreamer;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatAdapter;
import tv.zalvatec.android.global.custom.CallStateListener;
import tv.zalvatec.android.global.custom.EmailVerificationDialog;
import tv.zalvatec.android.global.custom.ShareLayout;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.custom.SnsSignDialog;
import tv.zalvatec.android.global.image.DisplayUtils;
import tv.zalvatec.android.global.image.ShareHelper;
import tv.zalvatec.android.global.model.MenuEvent;
import tv.zalvatec.android.global.setting.SettingStudioActivity;

public class StudioActivity extends BaseStudioActivity implements View.OnClickListener, SnsSignDialog.SnsLoginCallback {

	private static final String TAG = StudioActivity.class.getSimpleName();

	/**
	 * Codes kept in loginRequestType so that, after the sign-in dialog, the action that asked for
	 * login (cast, title or settings) can be told apart.
	 */
	private static final int REQUEST_CAST = 1;
	private static final int REQUEST_TITLE = 2;
	private static final int REQUEST_SETTING = 3;

	private LinearLayout previewLayout = null;
	LinearLayout menuLayout = null;
	private LinearLayout dummyMenuLayout = null;

	private ImageButton moreButton = null;
	private ImageButton titleButton = null;
	private Button startButton = null;
	private ImageButton settingButton = null;
	private ImageButton finishButton = null;
	private ImageButton shareButton = null;
	private ImageButton chatButton = null;

	private LinearLayout moreMenu = null;
	private ImageButton muteButton = null;
	private ImageButton cameraSwitchButton = null;

	private LinearLayout castInfoLayout = null;
	private ImageView networkQualityImage = null;
	protected TextView viewerText = null;
	protected TextView accumulatedViewerText = null;
	private TextView videoQualityText = null;

	LinearLayout chatCoverLayout = null;
	private Button chatCloseButton = null;
	private TextView castUrlText = null;
	ListView chatListView = null;
	private LinearLayout popupMenuLayout = null;
	private ShareLayout shareLayout = null;

	private FrameLayout guideLayout = null;
	private ImageView guideCloseButton = null;

	/**
	 * Holds one of the REQUEST_ codes. It is set just before DIALOG_SIGN_IN opens, and 0 means no
	 * request has been recorded.
	 */
	int loginRequestType = 0;

	/**
	 * Stays -1 until onJoin stores the chat port the server reported.
	 */
	public int chatPort = -1;

	protected Runnable timerRunnable = null;
	protected Handler handler = new Handler();

	/**
	 * prepareCast skips the email check only when this equals 1; any other value starts
	 * EmailCheckTask first.
	 */
	int emailAuthCode = 0;
	private ProgressDialog cameraProgressDialog = null;
	/**
	 * Registered for call-state changes in initLayout and unregistered in onDestroy, so both steps
	 * must stay paired.
	 */
	private CallStateListener callStateListener = new StudioCallbacks(this);

	public static final int DIALOG_SIGN_IN = 201;
	public static final int DIALOG_SIGN_UP = 202;
	public static final int DIALOG_SNS_SIGN_IN = 203;

	private boolean audioFocusGranted = false;
	/**
	 * Starts at -1 and is not written anywhere in this class.
	 */
	int lastFocusChange = -1;
	/**
	 * Filled by lowerVolume and written back by restoreVolume.
	 */
	private int savedVolume = -1;
	private AudioManager audioManager = null;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

	@Override
	protected void initLayout() {
		setContentView(R.layout.studio);

		previewLayout = (LinearLayout) findViewById(R.id.preview_layout);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		dummyMenuLayout = (LinearLayout) findViewById(R.id.dummy_menu_layout);

		moreButton = (ImageButton) findViewById(R.id.more_button);
		moreButton.setOnClickListener(this);

		titleButton = (ImageButton) findViewById(R.id.title_button);
		titleButton.setOnClickListener(this);

		startButton = (Button) findViewById(R.id.start_button);
		startButton.setOnClickListener(this);

		settingButton = (ImageButton) findViewById(R.id.setting_button);
		settingButton.setOnClickListener(this);

		finishButton = (ImageButton) findViewById(R.id.finish_button);
		finishButton.setOnClickListener(this);

		shareButton = (ImageButton) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);

		chatButton = (ImageButton) findViewById(R.id.chat_button);
		chatButton.setOnClickListener(this);

		moreMenu = (LinearLayout) findViewById(R.id.more_menu);

		muteButton = (ImageButton) findViewById(R.id.mute_button);
		muteButton.setOnClickListener(this);

		cameraSwitchButton = (ImageButton) findViewById(R.id.camera_switch_button);
		cameraSwitchButton.setOnClickListener(this);

		castInfoLayout = (LinearLayout) findViewById(R.id.cast_info);
		networkQualityImage = (ImageView) findViewById(R.id.network_quality);
		castTimeText = (TextView) findViewById(R.id.cast_time);
		viewerText = (TextView) findViewById(R.id.viewer);
		accumulatedViewerText = (TextView) findViewById(R.id.accumulated_viewer);
		videoQualityText = (TextView) findViewById(R.id.video_quality);

		chatCoverLayout = (LinearLayout) findViewById(R.id.chat_cover_layout);
		chatCloseButton = (Button) findViewById(R.id.chat_close_button);
		chatCloseButton.setOnClickListener(this);
		castUrlText = (TextView) findViewById(R.id.cast_url);
		chatListView = (ListView) findViewById(R.id.chat_list);
		chatListView.setOnScrollListener(new ChatScrollListener(this));
		chatAdapter = new ChatAdapter(this, chatClient.getChatList());
		chatListView.setAdapter(chatAdapter);

		guideLayout = (FrameLayout) findViewById(R.id.guide_studio_layout);
		guideLayout.setOnClickListener(this);

		guideCloseButton = (ImageView) findViewById(R.id.guide_close_button);
		guideCloseButton.setOnClickListener(this);

		// One LayoutParams object is shared by both popups added below. Each popup fills the
		// container and starts GONE, so at most the one made visible shows.
		popupMenuLayout = (LinearLayout) findViewById(R.id.popup_menu_layout);
		// The popup container holds only the share and title layouts added below.
		popupMenuLayout.removeAllViews();

		shareLayout = new ShareLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		shareLayout.setLayoutParams(params);
		shareLayout.setVisibility(View.GONE);
		popupMenuLayout.addView(shareLayout);

		titleLayout = new TitleLayout(this);
		titleLayout.setLayoutParams(params);
		titleLayout.setVisibility(View.GONE);
		popupMenuLayout.addView(titleLayout);

		// The guide shows on the first standby visit only. showGuide(false) stores the flag, so
		// later launches skip it.
		if (!PreferenceUtil.getBoolean(this, getString(R.string.pref_key_shown_studio_standby_introduction))) {
			showGuide(false);
		}
		hideCastInfo();
		hideSharePopup();
		// The category lookup runs on a background thread only when no category is stored yet.
		checkCategory();

		cameraProgressDialog = new ProgressDialog(this);
		cameraProgressDialog.setMessage(getString(R.string.camera_start_preparing));

		// casting starts false, so every casting-only control stays hidden until onJoin.
		casting = false;
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any result other than granted or failed leaves audioFocusGranted unchanged.
		int audioFocusState = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		// The flag records whether this screen holds music-stream focus. The same listener is
		// released in onDestroy.
		if (audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			audioFocusGranted = true;
		} else if (audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
			audioFocusGranted = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Logger.d(TAG, "onResume()!!");

		// Reapplies the video quality in case the settings screen changed it while this activity
		// was paused.
		updateVideoQuality();

		// In standby, the broadcast settings load without dispatchLoginRequest. The preview is
		// resumed only while casting, to match the pause in onPause().
		boolean isStandby = isStandby();
		if (isStandby) {
			// Runs on a background thread, so its results arrive after onResume returns.
			loadBroadcastSettings(false);
		}
		// Also calls updateCastButtons, so the buttons match the casting flag each time the screen
		// comes back.
		updateCastUrl();
		if (casting)
			streamer.resumePreview();
	}

	@Override
	protected void onPause() {
		Logger.d(TAG, "onPause()!!");

		super.onPause();

		// Pausing only while casting mirrors the resume step in onResume.
		if (casting)
			streamer.pausePreview();
		boolean isFinishing = isFinishing();
	}

	@Override
	protected void onDestroy() {
		Logger.d(TAG, "onDestroy");
		super.onDestroy();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// LISTEN_NONE detaches the listener registered in initLayout, so no call events reach this
		// activity after it is destroyed.
		tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
		}

		// The broadcast is ended before resetState and before the view fields are nulled, because
		// resetState still uses the views and chatAdapter.
		if (casting) {
			endBroadcast();
		}
		resetState();
		// View references are dropped only after resetState; in reverse order its hide calls would
		// hit null fields.
		previewLayout = null;
		menuLayout = null;
		dummyMenuLayout = null;
		moreButton = null;
		titleButton = null;
		startButton = null;
		settingButton = null;
		finishButton = null;
		shareButton = null;
		chatButton = null;
		moreMenu = null;
		cameraSwitchButton = null;
		castInfoLayout = null;
		networkQualityImage = null;
		viewerText = null;
		accumulatedViewerText = null;
		chatCoverLayout = null;
		chatCloseButton = null;
		castUrlText = null;
		chatListView = null;
		chatAdapter = null;
		guideLayout = null;
		popupMenuLayout = null;
		shareLayout = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result = true;
		// Back closes the topmost layer first, in the order share popup, title popup, more menu.
		// With none open, a pending share login reopens the share popup and clears the flag. Only
		// after that does the key go to the default handling, which may finish the activity.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (shareLayout.isShown()) {
				hideSharePopup();
			} else if (titleLayout.isShown()) {
				hideTitlePopup();
			} else if (moreMenu.isShown()) {
				hideMoreMenu();
			} else if (shareLayout.loginPending) {
				showSharePopup();
				shareLayout.loginPending = false;
			} else {
				result = super.onKeyDown(keyCode, keyEvent);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, keyEvent);
			break;
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args) {
		Dialog dialog;
		Logger.d(TAG, "dialog id : " + dialogId);

		// The dialog is recorded in currentDialog whatever its id, including the one built by the
		// superclass.
		switch (dialogId) {
		case DIALOG_SIGN_IN:
			dialog = new SignInDialog(this, this);
			break;
		case 204:
			dialog = new StudioAlertDialogBuilder(this, dialogId).create();
			break;
		case 211:
			dialog = new EmailVerificationDialog(this, args);
			break;
		case 213:
			// Dialog 213 needs args carrying a "message" string for its alert text.
			String message = args.getString("message");
			dialog = new StudioAlertDialogBuilder(this, dialogId, message).create();
			break;
		default:
			dialog = super.onCreateDialog(dialogId, args);
			break;
		}

		currentDialog = dialog;

		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Every click is ignored while the streamer reports busy, including finish, chat and the
		// guide close.
		if (streamer.busy) {
			return;
		}

		switch (view.getId()) {
		case R.id.more_button:
			if (!moreMenu.isShown())
				showMoreMenu();
			else
				hideMoreMenu();
			break;

		case R.id.title_button:
			if (!titleLayout.isShown())
				showTitlePopup();
			else
				hideTitlePopup();
			break;

		case R.id.start_button:
			startCasting();
			break;

		case R.id.setting_button:
			openSettings();
			break;

		case R.id.finish_button:
			finish();
			break;

		case R.id.share_button:
			ShareHelper.getInstance(this)
					.shareLive(PreferenceUtil.getString(this, getString(R.string.pref_key_user_id)),
							PreferenceUtil.getString(this, getString(R.string.pref_key_broadcast_title)));
			break;

		case R.id.chat_button:
			if (chatCoverLayout.isShown())
				hideChat();
			else
				showChat();
			break;

		case R.id.mute_button:
			toggleMute();
			break;

		case R.id.camera_switch_button:
			// The icon is chosen from the camera id before the switch, so it shows the side being
			// switched to. Ids other than 0 and 1 keep the current icon.
			if (streamer.cameraId == 0) {
				cameraSwitchButton.setImageResource(R.drawable.icon_switch_back);
			} else if (streamer.cameraId == 1) {
				cameraSwitchButton.setImageResource(R.drawable.icon_switch_front);
			}
			// The progress dialog built in initLayout is handed over so the streamer can show it
			// during the switch.
			streamer.switchCamera(cameraProgressDialog);
			hideMoreMenu();
			break;

		case R.id.chat_close_button:
			hideChat();
			break;

		case R.id.guide_studio_layout:
		case R.id.guide_close_button:
			hideGuide();
			break;
		}
	}

	@Override
	protected void resetState() {
		// Runs after the base reset. It closes every popup, stops the timer and empties the chat
		// list shared with chatAdapter. The adapter is then notified so the list view shows no
		// stale messages.
		super.resetState();
		hideCastInfo();
		hideMoreMenu();
		hideTitlePopup();
		hideSharePopup();
		hideChat();
		stopTimer();
		chatClient.getChatList().clear();
		chatAdapter.notifyDataSetChanged();
	}

	@Override
	public void updateCastUrl() {
		// Refreshes the buttons first, then shows a fixed base address followed by the stored user
		// id. An empty user id leaves only the base.
		updateCastButtons();
		String castUrl = "http://broadcast.example/"
				+ PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_user_id));
		castUrlText.setText(castUrl);
	}

	@Override
	public void updateCastButtons() {
		// While casting, share and chat appear and settings and finish hide. The camera switch is
		// hidden only if the streamer cannot switch; it is never made visible in this branch.
		if (casting) {
			if (!streamer.canSwitchCamera)
				cameraSwitchButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.VISIBLE);
			chatButton.setVisibility(View.VISIBLE);
			settingButton.setVisibility(View.GONE);
			finishButton.setVisibility(View.GONE);
			startButton.setBackgroundResource(R.drawable.selector_studio_cast_on);
			showChat();
		} else {
			cameraSwitchButton.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.GONE);
			chatButton.setVisibility(View.GONE);
			settingButton.setVisibility(View.VISIBLE);
			finishButton.setVisibility(View.VISIBLE);
			startButton.setBackgroundResource(R.drawable.selector_studio_cast_off);
			// Hides the chat cover without an animation and resets both viewer counters to "0" for
			// the next broadcast.
			hideChatCover(false);
			viewerText.setText("0");
			accumulatedViewerText.setText("0");
		}
	}

	@Override
	public void layoutPreview() {
		// Creates the streamer and previewView, which are both used below, so setupStreamer must
		// run first.
		setupStreamer();

		Display display = getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		Logger.d(TAG, "displayWidth : " + displayWidth + ", displayHeight : " + displayHeight);

		int menuWidthMinimum = DisplayUtils.dpToPx(getApplicationContext(), 67);
		int previewWidth;
		int previewHeight;
		int chatLayoutHeight;

		// Sizes the preview at 4:3 from the shorter side. On a 1920×1080 landscape screen this
		// gives 1440×1080 with a 540 px chat area. On a 1080×1920 portrait screen it gives
		// 1440×1080 again, with a 960 px chat area. The chat height is half the display height in
		// both branches.
		if (displayWidth > displayHeight) {
			previewWidth = displayHeight * 4 / 3;
			previewHeight = displayHeight;
			chatLayoutHeight = (int) (displayHeight * 0.5);
		} else {
			previewWidth = displayWidth * 4 / 3;
			previewHeight = displayWidth;
			chatLayoutHeight = (int) (displayHeight * 0.5);
		}

		// 미리보기와 메뉴가 화면 폭 안에 들어가면 가운데 정렬
		boolean expandMode = previewWidth + menuWidthMinimum < displayWidth;
		// On the 1920×1080 screen, with 67 dp coming to 201 px, 1440 + 201 = 1641 is less than
		// 1920. That is expand mode: the menu gets the preview width plus 201 px, and the chat
		// close button hides.
		if (expandMode) {
			FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
			previewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			previewLayout.setLayoutParams(previewLayoutParams);

			FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(previewWidth + menuWidthMinimum,
					previewHeight);
			menuLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			menuLayout.setLayoutParams(menuLayoutParams);
			guideLayout.setLayoutParams(menuLayoutParams);

			chatCloseButton.setVisibility(View.GONE);
		} else {
			// Otherwise the preview and menu share the same size, and the dummy menu column hides.
			FrameLayout.LayoutParams previewLayoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
			previewLayout.setLayoutParams(previewLayoutParams);
			dummyMenuLayout.setVisibility(View.GONE);

			FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(previewWidth, previewHeight);
			menuLayout.setLayoutParams(menuLayoutParams);
			guideLayout.setLayoutParams(menuLayoutParams);
		}

		// Index 0 places the preview under any children already in previewLayout.
		previewLayout.addView(previewView, 0);
		FrameLayout.LayoutParams chatLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, chatLayoutHeight);
		chatLayoutParams.gravity = Gravity.BOTTOM;
		chatCoverLayout.setLayoutParams(chatLayoutParams);

		// A tap on the preview toggles the controls and a long press goes to the chat listener.
		previewView.setOnClickListener(new ToggleClickListener(this));
		previewView.setOnLongClickListener(new ChatLongClickListener(this));
	}

	private void checkCategory() {
		if (TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_category)))) {
			final Thread thread = new Thread(new CategoryPrefTask(this));
			thread.start();
		}
	}

	/**
	 * Without a stored cookie, it records REQUEST_SETTING and opens sign-in instead of the
	 * settings screen.
	 */
	final void openSettings() {
		if (TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie)))) {
			loginRequestType = REQUEST_SETTING;
			openDialog(DIALOG_SIGN_IN);
		} else {
			hideMoreMenu();
			hideSharePopup();
			hideTitlePopup();
			// A default title is stored before opening settings. It is built from hint_title with
			// the nickname, or with the user id when the nickname is empty.
			if (TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(),
					getString(R.string.pref_key_broadcast_title)))) {
				String nickname = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_nickname));

				String userId = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_user_id));
				String title = !TextUtils.isEmpty(nickname) ? getString(R.string.hint_title, nickname) : getString(
						R.string.hint_title, userId);
				PreferenceUtil.putString(getApplicationContext(), getString(R.string.pref_key_broadcast_title), title);
			}
			startActivity(new Intent(this, SettingStudioActivity.class));
		}
	}

	/**
	 * Before casting, a missing cookie leads to sign-in with REQUEST_CAST, and a present one leads
	 * to prepareCast. While casting, the button opens dialog 206.
	 */
	public void startCasting() {
		Logger.d(TAG, "~~~@@ StudioActivity.setOnclick::studio_menu_cast");
		if (!casting) {
			if (TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie)))) {
				loginRequestType = REQUEST_CAST;
				openDialog(DIALOG_SIGN_IN);
			} else {
				prepareCast();
			}
		} else {
			openDialog(206);
		}
	}

	void prepareCast() {
		if (emailAuthCode == 1) {
			beginBroadcast();
		} else {
			// The loading dialog is shown only if it exists and is not already showing, so
			// repeated taps do not stack it.
			if (loadingDialog != null && !loadingDialog.isShowing()) {
				loadingDialog.setMessage(getString(R.string.broadcasting_is_preparing));
				loadingDialog.show();
			}

			// The email check runs off the UI thread; prepareCast returns at once.
			Thread thread = new Thread(new EmailCheckTask(this));
			thread.start();
		}
	}

	/**
	 * An empty quality preference is stored as the middle level, so the label and later
	 * comparisons have a value.
	 */
	private void setupStreamer() {
		String videoQuality = PreferenceUtil.getString(this, getString(R.string.pref_key_video_quality));

		if (TextUtils.isEmpty(videoQuality)) {
			PreferenceUtil.putString(this, getString(R.string.pref_key_video_quality),
					getString(R.string.video_quality_mid));
			videoQuality = getString(R.string.video_quality_mid);
		}

		videoQualityText.setText(videoQuality);

		// Each quality label picks one fixed set of constructor arguments. Any label other than
		// low or high falls to the middle set.
		if (TextUtils.equals(getString(R.string.video_quality_low), videoQuality)) {
			streamer = new BroadcastStreamer(this, 320, 240, 200, 32, 15, this);
		} else if (TextUtils.equals(getString(R.string.video_quality_high), videoQuality)) {
			streamer = new BroadcastStreamer(this, 640, 480, 1000, 32, 30, this);
		} else {
			streamer = new BroadcastStreamer(this, 320, 240, 400, 32, 30, this);
		}

		// previewView comes from the new streamer, so a rebuilt streamer also needs a new view in
		// layoutPreview.
		previewView = streamer.getPreviewView();
		previewView.setFocusable(true);
		previewView.setClickable(true);

		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.camera_start_preparing));
	}

	private void updateVideoQuality() {
		if (streamer != null) {
			final String videoQuality = PreferenceUtil.getString(this, getString(R.string.pref_key_video_quality));

			// The stored quality is compared with the label on screen, and the streamer is
			// reconfigured only when they differ. The values match setupStreamer's for the same
			// level, without the fourth constructor argument.
			if (!TextUtils.equals(videoQualityText.getText(), videoQuality)) {

				videoQualityText.setText(videoQuality);
				if (TextUtils.equals(getString(R.string.video_quality_low), videoQuality)) {
					streamer.setVideoQuality(320, 240, 200, 15);
				} else if (TextUtils.equals(getString(R.string.video_quality_high), videoQuality)) {
					streamer.setVideoQuality(640, 480, 1000, 30);
				} else {
					streamer.setVideoQuality(320, 240, 400, 30);
				}
			}
		}
	}

	/**
	 * Closes the other popups so the chat cover is the only overlay, then fades it in.
	 */
	final void showChat() {
		hideMoreMenu();
		hideTitlePopup();
		hideSharePopup();
		chatButton.setImageResource(R.drawable.bt_chatting2_player);
		chatButton.setBackgroundResource(R.drawable.select_menu_player);

		Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in);
		chatCoverLayout.startAnimation(fadeIn);
		chatCoverLayout.setVisibility(View.VISIBLE);
	}

	final void hideChat() {
		hideChatCover(true);
	}

	/**
	 * Restores the idle chat icon. INVISIBLE keeps the cover's layout space, unlike GONE. fadeOut
	 * false is used when leaving casting, where no animation is wanted.
	 */
	private void hideChatCover(boolean fadeOut) {
		chatButton.setImageResource(R.drawable.selector_studio_chat);
		chatButton.setBackgroundColor(Color.TRANSPARENT);
		if (fadeOut) {
			Animation fadeOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
			chatCoverLayout.startAnimation(fadeOutAnim);
		}
		chatCoverLayout.setVisibility(View.INVISIBLE);
	}

	final void showTitlePopup() {
		hideMoreMenu();
		hideSharePopup();

		// The same cookie check as for settings; REQUEST_TITLE marks the request.
		if (TextUtils.isEmpty(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie)))) {
			loginRequestType = REQUEST_TITLE;
			openDialog(DIALOG_SIGN_IN);
		} else {
			popupMenuLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.VISIBLE);
		}
	}

	public void hideTitlePopup() {
		// isShown is false when the popup container is already GONE, so the call then does
		// nothing.
		if (titleLayout.isShown()) {
			titleLayout.setVisibility(View.GONE);
			popupMenuLayout.setVisibility(View.GONE);
		}
	}

	public void showSharePopup() {
		displaySharePopup(true);
	}

	/**
	 * refreshButtons controls whether the share targets are rebuilt; showSharePopup always passes
	 * true.
	 */
	public void displaySharePopup(boolean refreshButtons) {
		hideMoreMenu();
		hideTitlePopup();
		popupMenuLayout.setVisibility(View.VISIBLE);
		shareLayout.setVisibility(View.VISIBLE);
		if (refreshButtons)
			shareLayout.refreshShareButtons();
		shareButton.setImageResource(R.drawable.bt_share2_player);
	}

	public void hideSharePopup() {
		// The share text is cleared on close, so reopening starts empty.
		if (shareLayout.isShown()) {
			shareLayout.setText(null);
			shareLayout.setVisibility(View.GONE);
			popupMenuLayout.setVisibility(View.GONE);
			shareButton.setImageResource(R.drawable.selector_studio_share);
		}
	}

	public void requestEmailAuth() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.setMessage(getString(R.string.on_loading));
			loadingDialog.show();
		}
		// The resend path shows the loading dialog, then requests the verification mail on a
		// separate thread.
		Thread thread = new Thread(new NetworkCheckTask(this));
		thread.start();
	}

	private void toggleMute() {
		// Flips the streamer's mute flag directly, and the mic icon follows the new state.
		streamer.muted = !streamer.muted;
		if (streamer.muted) {
			muteButton.setImageResource(R.drawable.icon_mike_off);
		} else {
			muteButton.setImageResource(R.drawable.icon_mike_on);
		}
	}

	/**
	 * Closes the title and share popups first, so only one menu overlay is open.
	 */
	private void showMoreMenu() {
		hideTitlePopup();
		hideSharePopup();
		moreButton.setImageResource(R.drawable.bt_more2_player);
		moreButton.setBackgroundResource(R.drawable.select_menu_player);
		moreMenu.setVisibility(View.VISIBLE);
	}

	private void hideMoreMenu() {
		if (moreMenu.isShown()) {
			moreButton.setImageResource(R.drawable.selector_studio_more);
			moreButton.setBackgroundColor(Color.TRANSPARENT);
			moreMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * A click on the preview while casting shows or hides the controls over it.
	 */
	final void showControls() {
		menuLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Hiding the controls also closes the more menu, so it is not left open on its own.
	 */
	final void hideControls() {
		hideMoreMenu();
		menuLayout.setVisibility(View.GONE);
	}

	private void showCastInfo() {
		castInfoLayout.setVisibility(View.VISIBLE);
	}

	private void hideCastInfo() {
		castInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 방송 중이면 설정 안내를 숨기고 공유/채팅 안내를 보여준다. 어느 안내를 보였는지 설정에 저장한다.
	 */
	private void showGuide(boolean isBroadcasting) { 
		// All six guide images are looked up inside guideLayout. The standby branch leaves their
		// visibility as the layout defines it.
		ImageView settingTextImage = (ImageView) guideLayout.findViewById(R.id.guide_setting_text);
		ImageView settingButtonImage = (ImageView) guideLayout.findViewById(R.id.guide_setting_button);
		ImageView snsTextImage = (ImageView) guideLayout.findViewById(R.id.guide_sns_text);
		ImageView shareButtonImage = (ImageView) guideLayout.findViewById(R.id.guide_share_button);
		ImageView chatTextImage = (ImageView) guideLayout.findViewById(R.id.guide_chat_text);
		ImageView chatButtonImage = (ImageView) guideLayout.findViewById(R.id.guide_chat_button);
		if (isBroadcasting) {
			settingTextImage.setVisibility(View.GONE);
			settingButtonImage.setVisibility(View.GONE);
			snsTextImage.setVisibility(View.VISIBLE);
			shareButtonImage.setVisibility(View.VISIBLE);
			chatTextImage.setVisibility(View.VISIBLE);
			chatButtonImage.setVisibility(View.VISIBLE);
			PreferenceUtil.putBoolean(this, getString(R.string.pref_key_shown_studio_onair_introduction), true);
		} else {
			PreferenceUtil.putBoolean(this, getString(R.string.pref_key_shown_studio_standby_introduction), true);
		}
		guideLayout.setVisibility(View.VISIBLE);
	}

	private void hideGuide() {
		guideLayout.setVisibility(View.GONE);
	}

	@Override
	protected void beginBroadcast() {
		// The on-air guide appears only the first time a broadcast begins, and showGuide(true)
		// stores the flag.
		if (!PreferenceUtil.getBoolean(this, getString(R.string.pref_key_shown_studio_onair_introduction))) {
			showGuide(true);
		}
		showCastInfo();

		// joined is cleared here and set again in onJoin, so it reflects only the current session.
		if (joined) {
			joined = false;
		}

		if (!onAir) {
			onAir = true;
		}

		String title = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_broadcast_title));
		String nickname = PreferenceUtil.getString(this, getString(R.string.pref_key_nickname));

		// The same title fallback as in openSettings. It is stored before super.beginBroadcast
		// runs.
		if (TextUtils.isEmpty(title)) {
			String userId = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_user_id));

			title = !TextUtils.isEmpty(nickname) ? getString(R.string.hint_title, nickname) : getString(
					R.string.hint_title, userId);
			PreferenceUtil.putString(getApplicationContext(), getString(R.string.pref_key_broadcast_title), title);
		}

		super.beginBroadcast();
	}

	@Override
	public boolean isCasting() {
		return casting;
	}

	@Override
	public void onJoin(String castUrl, final int width, final int height, int chattingPort) {
		Logger.d(TAG, "onNdkJoin");

		// The superclass handles the join first; the chat port and flags are stored after it.
		super.onJoin(castUrl, width, height, chattingPort);

		chatPort = chattingPort;

		joined = true;

		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();

		// casting must be true before updateCastUrl, which switches the buttons to the casting
		// layout and opens the chat.
		casting = true;
		startTimer();
		updateCastUrl();
	}

	@Override
	public void onNetworkQuality(int qualityLevel) {
		// Levels 0, 1 and 2 each map to an icon; any other level leaves the current icon in place.
		switch (qualityLevel) {
		case 0:
			networkQualityImage.setImageResource(R.drawable.icon_quality_high);
			break;
		case 1:
			networkQualityImage.setImageResource(R.drawable.icon_quality_middle);
			break;
		case 2:
			networkQualityImage.setImageResource(R.drawable.icon_quality_low);
			break;
		}
	}

	@Override
	public void onViewerCount(int viewerCount, int accumulatedViewerCount) {
		// 동시 시청자 수
		viewerText.setText(String.valueOf(viewerCount));

		// 누적 시청자 수
		accumulatedViewerText.setText(String.valueOf(accumulatedViewerCount));
	}

	@Override
	public void onNotify(int error) {
		Logger.d(TAG, "onNdkNotify code : " + error);

		Bundle alertArgs = new Bundle();

		// -108 always gets its own message and dialog 212. Other codes show dialog 200 with the
		// code appended, but only while the session is not closed.
		if (error == -108) {
			alertArgs.putString("message",
					getString(R.string.alert_cant_support_broadcast) + "(" + error + ")");
			showErrorDialog(212, alertArgs);
		} else {
			if (!closed) {
				alertArgs.putString("message",
						getString(R.string.notify_error_occured) + "(" + error + ")");
				showErrorDialog(200, alertArgs);
			}
		}
	}

	@Override
	public void onClose(int reason) {
		Logger.d(TAG, "onNdkClose");

		// closed is set before anything else, so later onNotify calls show no generic error.
		closed = true;
		// The close work is posted to the UI thread, and dialog 214 is then requested.
		runOnUiThread(new StudioActionTask(this));
		openDialog(214);
	}

	@Override
	public void onCategoryForceChanged(int sequence, int left, int code, int boundary, int right) {
		// Only posts a toast runnable to the UI thread; the arguments are not read here.
		runOnUiThread(new CategoryForceChangedToast(this));
	}

	@Override
	public void onSignUpRequested() {
		Logger.d(TAG, "onComplete");
		// true asks PostProcessTask to go on with the login request, unlike the standby load in
		// onResume.
		loadBroadcastSettings(true);
	}

	@Override
	public void onSnsLoginSuccess(MenuEvent menuEvent) {
		// Success and failure take the same path: the share buttons are refreshed and the settings
		// reload.
		shareLayout.refreshShareButtons();
		onSignUpRequested();
	}

	@Override
	public void onSnsLoginFailure(MenuEvent menuEvent) {
		shareLayout.refreshShareButtons();
		onSignUpRequested();
	}

	private void loadBroadcastSettings(boolean dispatchLoginRequest) {
		// Each call starts a new thread, so overlapping calls can run at the same time.
		Thread thread = new Thread(new PostProcessTask(this, dispatchLoginRequest));
		thread.start();
	}

	final void lowerVolume() {
		if (audioManager != null) {
			// The current volume is saved for restoreVolume(), then set to a tenth of the maximum
			// with integer division: a maximum of 15 gives 1, and a maximum below 10 gives 0. Flag 0
			// shows no volume UI.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}

	final void restoreVolume() {
		// Writes back the volume that lowerVolume saved, without showing the volume UI.
		if (audioManager != null)
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
	}

	protected void startTimer() {
		// The start time is saved for the timer runnable, whose first run comes one second later.
		startTime = System.currentTimeMillis();

		timerRunnable = new ElapsedTimeUpdater(this);
		handler.postDelayed(timerRunnable, 1000);
	}

	protected void stopTimer() {
		// Removes a pending tick if a timer was started, then resets the label to its initial
		// string.
		if (timerRunnable != null && handler != null)
			handler.removeCallbacks(timerRunnable);
		castTimeText.setText(R.string.cast_time);
	}

	@Override
	public boolean hasExtraHeader() {
		// No extra header is offered, so getExtraHeader returns null.
		return false;
	}

	@Override
	public byte[] getExtraHeader() {
		return null;
	}
}
