/*
 * Runs a live-broadcast player screen on top of BasePlayerActivity. loadBroadInfo fetches the
 * broadcast and getStreamingInfo turns it and the saved quality into a play URL. connect opens the
 * join, gateway and chat links, which keepAlive pings and disconnect and release close. Clicks,
 * keys and chat input open and close the top bar, dropdown menu, chat, share, report and star-gift
 * overlays, and hideControlsTask is posted 10000 ms after most of them. Callbacks switch to the UI
 * thread through small runnables, and timed work (blind timeout, dialog timeout, star banners,
 * chat errors) runs through handler messages that release clears. broadInfo, the blind, follow and
 * quality state, and the top-bar views are shared by all these paths; setupTopBar rebuilds those
 * views on every orientation change.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.nowcom.core.ui.dialog.CommonDialog;
import kr.co.nowcom.core.util.DeviceUtils;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.connection.NdkGw;
import kr.co.nowcom.libs.zalvatec.connection.NdkJoin;
import kr.co.nowcom.libs.zalvatec.player.BasePlayerActivity;
import kr.co.nowcom.libs.zalvatec.player.NdkChatNet;
import kr.co.nowcom.libs.zalvatec.player.StreamingInfo;
import kr.co.nowcom.libs.zalvatec.util.MessageFlags;

import tv.zalvatec.android.global.GlobalZalvatecApplication;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.api.ApiException;
import tv.zalvatec.android.global.api.ApiManager;
import tv.zalvatec.android.global.chat.ChatAdapter;
import tv.zalvatec.android.global.chat.ChatMessage;
import tv.zalvatec.android.global.custom.CallStateListener;
import tv.zalvatec.android.global.custom.NoticeDialogBuilder;
import tv.zalvatec.android.global.custom.ShareLayout;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.custom.SnsSignDialog;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.ChatFilter;
import tv.zalvatec.android.global.image.DisplayUtils;
import tv.zalvatec.android.global.image.ShareHelper;
import tv.zalvatec.android.global.model.BroadInfo;
import tv.zalvatec.android.global.model.MenuEvent;
import tv.zalvatec.android.global.model.Size;
import tv.zalvatec.android.global.qos.PlayDataTester;

public class PlayerActivity extends BasePlayerActivity implements View.OnClickListener,
		NdkJoin.JoinListener, SnsSignDialog.SnsLoginCallback {
	private static final String TAG = "PlayerActivity";

	/**
	 * The mode values count up from MODE_LIVE: live is 1, VOD 2, audio 3, chat 4 and share 5.
	 */
	private static final int MODE_LIVE = 1;
	private static final int MODE_VOD = MODE_LIVE + 1;
	private static final int MODE_AUDIO = MODE_LIVE + 2;
	private static final int MODE_CHAT = MODE_LIVE + 3;
	private static final int MODE_SHARE = MODE_LIVE + 4;

	/**
	 * Message codes for handler. release removes pending blind-timeout, chat-error, dialog-timeout
	 * and star-gift messages.
	 */
	private static final int MSG_CHAT_RETRY = 11;
	private static final int MSG_CHAT_ERROR = 21;

	/**
	 * applyBlind posts this 120000 ms later and first removes any pending one, so a new blind
	 * restarts the two-minute wait.
	 */
	private static final int MSG_BLIND_TIMEOUT = 22;
	/**
	 * showDumbBlockDialog posts this 30000 ms after it shows dialog 105.
	 */
	private static final int MSG_DIALOG_TIMEOUT = 23;
	/**
	 * addStarGift sends this only when the gift queue goes from empty to one entry.
	 */
	private static final int MSG_STAR_GIFT = 30;
	private static final int MSG_STAR_GIFT_SHOW = 31;
	private static final int MSG_STAR_GIFT_HIDE = 32;

	private static final int FOCUS_REQUEST_FAILED = 0;
	private static final int FOCUS_REQUEST_GRANTED = 1;

	/**
	 * onPlayerEvent reacts only to this event id, and only in developer mode.
	 */
	private static final int CUSTOM_EVENT_ID = 10000;

	/**
	 * The gateway, join client and chat link are created in onCreate. connect, keepAlive,
	 * disconnect and release null-check them before use.
	 */
	NdkGw gateway = null;
	private NdkJoin joinClient = null;
	NdkChatNet chatNet = null;
	/**
	 * Owns the chat message list that chatAdapter displays, and counts the chat messages pending
	 * while the landscape chat is hidden.
	 */
	private ChatCallback chatListener = null;

	/**
	 * Null until loadBroadInfo succeeds. getStreamingInfo returns null and connect returns false
	 * while it is null.
	 */
	public BroadInfo broadInfo = null;

	private LinearLayout topbarCoverLayout = null;
	LinearLayout topBarLayout = null;
	TextView playerTitle = null;
	TextView bjInfo = null;
	TextView viewerCount = null;
	LinearLayout chatToggleButton = null;
	TextView chatToggleInfo = null;
	ImageView menuButton = null;
	HorizontalScrollView dropdownMenu = null;
	private ImageButton reportButton = null;
	ImageButton qualityButton = null;
	private ImageButton rotateButton = null;
	ImageButton followButton = null;
	private ImageButton shareButton = null;

	FrameLayout viewFrameLayout = null;
	LinearLayout playerViewLayout = null;
	LinearLayout bufferingLayout = null;
	TextView bufferingText = null;
	private TextView bufferingPercent = null;
	TextView playTime = null;

	public LinearLayout chatCoverLayout = null;
	private Button chatCloseButton = null;
	ListView chatList = null;
	public ChatAdapter chatAdapter = null;
	EditText chatEdit = null;

	private StarWebViewController starPanel = null;
	public Button screenStarButton = null;

	private ReportWebViewController reportPanel = null;

	/**
	 * sendChat reads this: below 3 a flagged message brings alert 102; at 3 or more it brings
	 * alert 103 and a blind.
	 */
	int chatFailCount = 0;

	ChatFilter chatFilter = null;
	/**
	 * Last sent text, its send time in milliseconds and how many times in a row it was repeated;
	 * isChatTerror reads and updates all three.
	 */
	private String lastChatText = null;
	private long lastChatTime = 0;
	private int repeatCount = 1;

	LinearLayout blindLayout = null;
	LinearLayout shareCoverLayout = null;
	private ShareLayout shareInput = null;

	private View coverView = null;
	private RelativeLayout giftEffectLayout = null;
	private ImageView giftEffectImage = null;
	private TextView giftEffectText = null;

	Dialog followDialog = null;

	/**
	 * Loaded from preferences in onCreate, flipped by the resize button, and written back on every
	 * updatePlayerLayout.
	 */
	boolean keepRatio = false;
	boolean keepRatioApplied = false;
	boolean following = false;
	private boolean rotationLocked = false;
	boolean shareOverlayShown = false;
	/**
	 * Remembers whether the user closed the dropdown menu, so that setupTopBar hides it again
	 * after rebuilding the top bar.
	 */
	boolean menuVisible = true;

	/**
	 * -1 until updatePlayerLayout reads the display; updateChatHeight sizes the chat from it.
	 */
	private int screenHeight = -1;
	public int orientation = 0;
	/**
	 * toggleFollow and requestFollow start their worker thread only while this is false.
	 */
	boolean requesting = false;
	int viewerNumber = 0;

	public String presentSnsText = null;
	public boolean chatLoaded = false;
	public String bjId = null;
	public int serviceType = -1;
	public String userId = null;
	/**
	 * -1 until applyBlind stores the flag it added; releaseBlind removes that same flag.
	 */
	private int blindFlag = -1;
	private boolean blinded = false;
	boolean logoShown = true;
	/**
	 * Once true, loadFollowState replays the known state through handler messages instead of
	 * starting another load.
	 */
	boolean followStateLoaded = false;
	boolean keepScreenOn = true;
	private PowerManager.WakeLock wakeLock = null;
	boolean dumbDialogPending = false;
	/**
	 * While false, onPause stops playback and finishes the activity, and the share button does
	 * nothing.
	 */
	boolean playStarted = false;
	boolean callFinished = false;
	boolean playbackRequested = false;
	Dialog progressDialog = null;
	/**
	 * Compared with ICE_CREAM_SANDWICH (14), so system UI visibility calls run only on API 15 and
	 * up.
	 */
	int sdkVersion = 0;
	/**
	 * Holds the last system UI visibility value set by lockChatInput or unlockChatInput.
	 */
	int systemUiFlag = 0;

	PlayDataTester playDataTester = null;
	/**
	 * FIFO queue of star gifts: showStarBanner shows the head, hideStarBanner drops it.
	 */
	ArrayList<ChatMessage> starGifts = null;

	/**
	 * Sent with every getBroadInfo call. It is null until the password dialog supplies one, and
	 * cleared on any broadcast error not handled by a dedicated branch.
	 */
	String streamPassword = null;
	EditText passwordInput = null;
	CommonDialog passwordDialog = null;

	private Timer timer = null;
	/**
	 * Makes the body of release run once; later calls only reach super.release.
	 */
	private boolean released = false;
	boolean finishing = false;
	Size followState = null;
	public boolean startRequested = false;
	public boolean stopRequested = false;

	private boolean hasAudioFocus = false;
	int focusState = -1;
	private AudioManager audioManager = null;
	/**
	 * -1 until lowerVolume saves the music stream volume for restoreVolume.
	 */
	private int savedVolume = -1;

	InputMethodManager inputMethodManager = null;

	/**
	 * refreshChatHeight uses the compact height when chatHeightToggle is true and the full height
	 * otherwise; updateChatHeight sets the full one in portrait.
	 */
	int chatHeightCompact = 0;
	private int chatHeightFull = 0;

	boolean chatHeightToggle = false;
	int layoutHeight = 0;
	boolean chatOpen = false;
	boolean chatVisible = true;
	boolean chatAutoScroll = true;

	private LinearLayout developerModeLayout = null;
	TextView developerStreamType = null;
	TextView developerLocalBuffer = null;
	TextView developerCurrentBuffer = null;
	CommonDialog bufferSizeDialog = null;
	private boolean developerMode = false;

	LinearLayout watermarkLayout = null;
	private ImageView watermark = null;

	private final String initQualityKey;
	private final String qualityKey;
	private final String qualityOriginalKey;
	private final String qualityLowKey;
	private final String qualityMiddleKey;
	private final String qualityHighKey;
	/**
	 * Null until initQuality copies broadInfo.qualities, in the same order as the rows of the
	 * quality dialog.
	 */
	private String[] qualityOptions;
	/**
	 * Ordered from best to lowest. initQuality walks forward through this order, wrapping from Low
	 * to Source, when the saved quality is not offered.
	 */
	String[] qualityLabels;
	AlertDialog.Builder qualityDialogBuilder;
	AlertDialog qualityDialog;
	Handler handler;
	private Runnable hideControlsTask;
	private NoticeDialogBuilder.NoticeListener noticeListener;
	private BroadcastReceiver finishReceiver;
	private CallStateListener phoneStateListener;
	private AudioManager.OnAudioFocusChangeListener audioFocusListener;

	/**
	 * The handler, hide task, listeners and receiver are built here with a reference to this
	 * activity, so they exist before onCreate registers any of them. The final preference keys can
	 * only be assigned here.
	 */
	public PlayerActivity() {
		this.streamPassword = null;
		this.savedVolume = -1;
		this.bufferSizeDialog = null;
		this.developerMode = false;
		this.initQualityKey = "pref_key_init_quality";
		this.qualityKey = "pref_key_quality";
		this.qualityOriginalKey = "pref_key_quality_original";
		this.qualityLowKey = "pref_key_quality_low";
		this.qualityMiddleKey = "pref_key_quality_middle";
		this.qualityHighKey = "pref_key_quality_high";
		this.qualityOptions = null;
		this.qualityLabels = new String[] { "Source","High","Mid","Low" };
		this.qualityDialogBuilder = null;
		this.qualityDialog = null;
		this.handler = new PlayerHandler(this);
		this.hideControlsTask = new PlayerUpdateRunnable2(this);
		this.noticeListener = new CloseListener(this);
		this.finishReceiver = new FinishActivityReceiver(this);
		this.phoneStateListener = new PlayerFinishCallback(this);
		this.audioFocusListener = new AudioFocusListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("PlayerActivity", "onCreate");
        ActivityHelper.prepareActivity(this);
        // setupTopBar and chatList.setAdapter below need topbarCoverLayout, chatList and the other
        // views found in initLayout, so those fields must be assigned by the time super.onCreate
        // returns.
        super.onCreate(savedInstanceState);
		chatFilter = new ChatFilter(this);
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-bright wake lock that onPlayStart acquires and release lets go of.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				TAG);
		// Unregistered in onDestroy; the two calls must stay paired.
		IntentFilter filter = new IntentFilter("ACTION_FINISH_ACTIVITY");
		registerReceiver(finishReceiver, filter);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Intent intent = getIntent();
		bjId = intent.getStringExtra("EXTRA_BJ_ID");

		serviceType = intent.getIntExtra("EXTRA_SERVICE_TYPE", -1);
		orientation = getResources().getConfiguration().orientation;

		// setupTopBar runs here before chatListener exists, which is why it null-checks
		// chatListener.
		setupTopBar(orientation);

		gateway = new NdkGw();
		joinClient = new NdkJoin(this);
		// The chat callback owns the message list, and the adapter shows that same list.
		chatListener = new ChatCallback(this);
		chatNet = new NdkChatNet(chatListener);
		chatAdapter = new ChatAdapter(this,
				chatListener.getChatMessages());
		chatList.setAdapter(chatAdapter);
		playerLayout.setOnClickListener(this);

		sdkVersion = DeviceUtils.getSdkVersion();
		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < sdkVersion) {
			contentView
					.setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
		}

		keepRatio = PreferenceUtil.getBoolean(
				this, getString(R.string.pref_key_player_ratio), false);
		// The menu stays unclickable until refreshStreamInfo finds the blind layout hidden.
		menuButton.setClickable(false);

		// Besides hiding the share overlay, this re-enables chatEdit, which initLayout leaves
		// disabled.
		hideShareOverlay();
		playDataTester = new PlayDataTester(this);

		// blinded is false here, so this unmutes the music stream.
		setStreamMuted(false);

		// Runs every 1000 ms from now on; onDestroy cancels the timer.
		TimerTask timerTask = new ElapsedTimeTask(this);
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);

		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any result other than granted or failed leaves hasAudioFocus unchanged.
		int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			hasAudioFocus = true;
		} else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
			hasAudioFocus = false;
		}
	}

	@Override
	protected void onDestroy() {
		Logger.debug(TAG, "=====================onDestroy=========================");
		// Undoes the registrations made in onCreate: timer, finish receiver, call-state listener
		// and audio focus.
		super.onDestroy();
		timer.cancel();
		timer = null;
		unregisterReceiver(finishReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (audioManager != null) {
			audioManager.abandonAudioFocus(audioFocusListener);
		}
		playDataTester.release();
	}

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void release() {
        // super.release runs on every call; the block below runs on the first call only.
        super.release();
        if (!released) {
            if ((wakeLock != null) && (wakeLock.isHeld())) {
                wakeLock.release();
            }
            // Chat ends before the join and gateway links are closed.
            endChat();
            disconnect();
            // Removing these messages keeps blind, chat-error, dialog and star-gift work from
            // running after release.
            if (handler.hasMessages(MSG_BLIND_TIMEOUT)) {
                handler.removeMessages(MSG_BLIND_TIMEOUT);
            }
            if (handler.hasMessages(MSG_CHAT_ERROR)) {
                handler.removeMessages(MSG_CHAT_ERROR);
            }
            if (handler.hasMessages(MSG_DIALOG_TIMEOUT)) {
                handler.removeMessages(MSG_DIALOG_TIMEOUT);
            }
            if (handler.hasMessages(MSG_STAR_GIFT)) {
                handler.removeMessages(MSG_STAR_GIFT);
            }
            released = true;
        }
    }

	@Override
	protected void initLayout() {
		// After setContentView, every view is looked up here except the top bar, which setupTopBar
		// inflates per orientation.
		setContentView(R.layout.player);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final FrameLayout frameView = (FrameLayout) findViewById(R.id.full_frame_layout);
		// The listener gets the full frame so that it can watch layout changes caused by the soft
		// keyboard.
		frameView.getViewTreeObserver().addOnGlobalLayoutListener(
				new SoftKeyboardListener(this, frameView));

		topbarCoverLayout = (LinearLayout) findViewById(R.id.topbar_cover_layout);
		viewFrameLayout = (FrameLayout) findViewById(R.id.view_frame_layout);
		playerViewLayout = (LinearLayout) findViewById(R.id.player_view_layout);
		bufferingLayout = (LinearLayout) findViewById(R.id.buffering_layout);
		bufferingText = (TextView) findViewById(R.id.buffering_text);
		bufferingPercent = (TextView) findViewById(R.id.buffering_per);
		playTime = (TextView) findViewById(R.id.playtime);

		chatCoverLayout = (LinearLayout) findViewById(R.id.chat_cover_layout);
		chatList = (ListView) findViewById(R.id.chat_list);
		chatList.setOnScrollListener(new ListScrollListener(this));
		chatList.setOnTouchListener(new PlayerTouchListener(this));

		chatEdit = (EditText) findViewById(R.id.chat_edit);
		// Chat input starts disabled; hideShareOverlay and unlockChatInput turn it back on.
		chatEdit.setEnabled(false);

		startChatThread();

		chatEdit.setOnTouchListener(new PlayerTouchListener2(this));
		chatEdit.setOnEditorActionListener(new PlayerEditorActionListener(this));
		chatEdit.setOnKeyListener(new PlayerKeyListener(this));

		shareCoverLayout = (LinearLayout) findViewById(R.id.share_cover_layout);
		chatCloseButton = (Button) findViewById(R.id.chat_close_button);
		chatCloseButton.setOnClickListener(this);

		blindLayout = (LinearLayout) findViewById(R.id.blind_layout);
		blindLayout.setOnClickListener(this);

		Button starButton = (Button) findViewById(R.id.chat_star_button);
		starButton.setOnClickListener(this);

		screenStarButton = (Button) findViewById(R.id.screen_star_button);
		screenStarButton.setOnClickListener(this);
		starPanel = new StarWebViewController(this);

		reportPanel = new ReportWebViewController(this);

		coverView = findViewById(R.id.cover_view);

		giftEffectLayout = (RelativeLayout) findViewById(R.id.gift_effect);
		giftEffectLayout.setOnClickListener(this);
		giftEffectImage = (ImageView) findViewById(R.id.image_gift_effect);
		giftEffectText = (TextView) findViewById(R.id.text_gift_effect);
		// Must exist before any addStarGift call arrives.
		starGifts = new ArrayList();

		watermarkLayout = (LinearLayout) findViewById(R.id.watermark_layout);
		watermark = (ImageView) findViewById(R.id.watermark);

		setupDeveloperMode();
	}

	/**
	 * Every rotation rebuilds the top bar, refills its new views with title, BJ and viewer count,
	 * restores the share text and posts the hide task 10000 ms later.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		orientation = newConfig.orientation;
		setupTopBar(orientation);
		refreshStreamInfo();
		refreshShareText();

		handler.postDelayed(hideControlsTask, 10000);
	}

	/**
	 * Inflates a fresh top bar each time, so every top-bar field and click listener is set again
	 * here and older references become stale. Landscape gets the chat toggle and close button;
	 * portrait keeps chat always visible.
	 */
	private void setupTopBar(int orientation) {
		LayoutInflater inflater = getLayoutInflater();
		View topBar = inflater.inflate(R.layout.top_bar_layout, null);
		topbarCoverLayout.removeAllViews();
		topbarCoverLayout.addView(topBar);

		topBarLayout = ((LinearLayout) findViewById(R.id.top_bar_layout));
		playerTitle = ((TextView) findViewById(R.id.player_title));
		bjInfo = ((TextView) findViewById(R.id.bj_info));
		viewerCount = ((TextView) findViewById(R.id.viewer_count));

		menuButton = ((ImageView) findViewById(R.id.menu_button));
		menuButton.setOnClickListener(this);
		dropdownMenu = ((HorizontalScrollView) findViewById(R.id.player_dropdown_menu));

		reportButton = ((ImageButton) findViewById(R.id.report_button));
		reportButton.setOnClickListener(this);
		qualityButton = ((ImageButton) findViewById(R.id.quality_button));
		qualityButton.setOnClickListener(this);
		rotateButton = ((ImageButton) findViewById(R.id.rotate_button));
		rotateButton.setOnClickListener(this);
		followButton = ((ImageButton) findViewById(R.id.follow_button));
		followButton.setOnClickListener(this);
		shareButton = ((ImageButton) findViewById(R.id.share_button));
		shareButton.setOnClickListener(this);
		findViewById(R.id.resize_button).setOnClickListener(this);
		// A new ShareLayout replaces the old one and starts with no text; refreshShareText puts
		// presentSnsText back after a rotation.
		shareInput = new ShareLayout(this);
		shareInput.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		shareCoverLayout.removeAllViews();
		shareCoverLayout.addView(shareInput);
		playTime.setVisibility(View.VISIBLE);

		// Only the landscape top bar has the chat toggle views, and portrait sets them to null, so
		// every user checks them for null.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chatToggleInfo = ((TextView) findViewById(R.id.chat_toggle_info));
			chatToggleButton = ((LinearLayout) findViewById(R.id.chat_toggle_button));
			chatToggleButton.setOnClickListener(this);
			chatCloseButton.setVisibility(View.VISIBLE);
			// While the star panel is open in landscape, the chat overlay stays hidden behind it.
			if (starPanel.isGiftStarShowing()) {
				chatCoverLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < sdkVersion) {
				contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}

			chatToggleInfo = null;
			chatToggleButton = null;
			chatCoverLayout.setVisibility(View.VISIBLE);
			chatCloseButton.setVisibility(View.GONE);

			// Portrait shows the whole chat, so the pending-message count of the hidden landscape
			// chat is cleared.
			if (chatListener != null) {
				chatListener.resetPendingCount();
			}
		}

		if (starPanel.isGiftStarShowing()) {
			topBarLayout.setVisibility(View.GONE);
			dropdownMenu.setVisibility(View.GONE);
			playTime.setVisibility(View.GONE);
			Logger.debug(TAG, "star layout refresh");
			starPanel.reloadGiftStar();
		}

		// A dropdown menu the user closed stays closed after the rebuild.
		if (!menuVisible) {
			hideDropdownMenu();
		}
		refreshQualityButton();
		loadFollowState();
	}

	/**
	 * Reports system state 0 for this broadcast on every resume; onPlayEnd reports state 1. The
	 * owner id is "" when no user id is stored.
	 */
	@Override
	protected void onResume() {
		ActivityHelper.prepareActivity(this);
		super.onResume();
		String ownerId = PreferenceUtil.getString(this,
				getString(R.string.pref_key_user_id), "");
		playDataTester.sendSystemState(broadNo, ownerId, 0);
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");
		super.onPause();
		// While playStarted is false, leaving the foreground stops playback and finishes the activity.
		if (!playStarted) {
			stopRequested = true;
			stopPlayback();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (reportPanel.isReportShowing()) {
			reportPanel.closeReport();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Always lets preparation continue; it only applies the developer buffer size first.
	 */
	@Override
	protected boolean onPrepare() {
		updateDeveloperBuffer();
		return true;
	}

	/**
	 * Fetches broadcast info for bjId and broadNo with the current password. An exception leaves
	 * broadInfo as it was, so the returned value reflects the last successful load. Each error
	 * subcode maps to its own dialog id.
	 */
	@Override
	protected boolean loadBroadInfo() {
		if (bjId != null) {
			try {
				broadInfo = ApiManager.getBroadInfo(this, bjId,
						broadNo, streamPassword);
				// On success the chat link switches to the broadcast's charset, the service type
				// is replaced, and the quality list is prepared.
				if (broadInfo != null) {
					chatNet.TARGET_CHARSET = broadInfo.charset;
					serviceType = broadInfo.serviceType;
					initQuality();
				}
			} catch (ApiException e) {
				// Subcodes -4, -1001 and -1002 go to notice dialogs -1000, -1001 and -1002 with
				// the server's extras.
				if (e.getSubCode() == -4) {
					showAlertBundle(-1000,e.getExtras());
				} else if(e.getSubCode() == -1001){
					showAlertBundle(-1001,e.getExtras());
				} else if(e.getSubCode() == -1002){
					showAlertBundle(-1002,e.getExtras());
				} else if ((e.getSubCode() == -11)) {
					// -11 asks for a password. With no password yet, the dialog opens; with one
					// already sent, the field is cleared and alert 114 shows the server message.
					if (TextUtils.isEmpty(streamPassword)) {
						showPasswordDialog();
					} else {
						if (passwordInput != null) {
							runOnUiThread(new ClearTextRunnable(this));
						}
						Bundle args = new Bundle();
						args.putInt("alert_number", 114);
						args.putString("message", e.getMessage());
						showAlertBundle(114, args);
					}
				} else if (e.getSubCode() == -5) {
					Bundle args = new Bundle();
					args.putInt("alert_number", e.getSubCode());
					args.putString("message", e.getMessage());
					showAlertBundle(-5, args);
				} else if (e.getSubCode()  == -6) {
					Bundle args = new Bundle();
					args.putInt("alert_number", e.getSubCode());
					args.putString("message", e.getMessage());
					showAlertBundle(-6, args);
				} else{
					// Any other subcode drops the password, so the next load is sent without one,
					// and shows alert 100.
					streamPassword = null;
					Bundle args = new Bundle();
					args.putInt("alert_number", e.getSubCode());
					args.putString("message", e.getMessage());
					showAlertBundle(100, args);
				}
			}
		}
		// False when bjId is null or no load has succeeded.
		return broadInfo != null;
	}

	/**
	 * Builds live streaming info from broadInfo. A single stream URL, or no URL map at all, plays
	 * through the AF stream protocol; otherwise the URL is looked up by the saved quality.
	 */
	@Override
	protected StreamingInfo getStreamingInfo() {
		if (broadInfo == null) {
			return null;
		} else {
			StreamingInfo streamingInfo = new StreamingInfo();
			streamingInfo.isLive = true;
			streamingInfo.quality = "low";
			if ((!TextUtils.isEmpty(broadInfo.streamUrl)) || (broadInfo.streamUrls == null)) {
				streamingInfo.protocol = "N2M_AF_STREAM";
				streamingInfo.playUrl = broadInfo.streamUrl;
				showDeveloperInfo(false, streamingInfo.playUrl);
			} else {
				streamingInfo.protocol = "N2M_RTMP";
				HashMap<String, String> urls = broadInfo.streamUrls;
				// Example: saved quality "Mid" takes qualityUrls.get("Mid"); a URL beginning with
				// "http" switches the protocol to HLS, anything else stays RTMP.
				urls = broadInfo.qualityUrls;
				String quality = PreferenceUtil.getString(this, qualityKey);
				streamingInfo.playUrl = urls.get(quality);
				Logger.debug(TAG, "[getStreamingInfo] quality :" + quality + " / url : " + streamingInfo.playUrl);
				Logger.debug(TAG, "[getStreamingInfo] info.playUrl :" + streamingInfo.playUrl);
				if (streamingInfo.playUrl.startsWith("http")) {
					Logger.warn(TAG, "[getStreamingInfo] NdkN2MPlayer.PROTOCOL_HLS");
					streamingInfo.protocol = "N2M_HLS";
				}
				showDeveloperInfo(true, streamingInfo.playUrl);
			}
			return streamingInfo;
		}
	}

	/**
	 * Joins the broadcast's center server first. If that fails it returns false before the gateway
	 * or chat is touched. broadNo must be decimal digits for parseInt.
	 */
	@Override
	protected boolean connect() {
		if (broadInfo == null || joinClient == null || gateway == null) return false;

		String address = broadInfo.centerAddress;
		int port = broadInfo.centerPort;
		if (!joinClient.connectglobal(address, port, Integer.parseInt(broadNo), 3, "")) {
			return false;
		}

		// The gateway connection is posted to the UI thread and chat starts on its own thread, so
		// both finish after connect returns true.
		connectGateway();
		connectChat();
		return true;
	}

	/**
	 * Pings the join and gateway links independently; a failure is only logged and does not stop
	 * the other ping.
	 */
	@Override
	protected void keepAlive() {
		if (joinClient == null || gateway == null) return;

		if (joinClient.keepalive()) {
			Logger.debug(TAG, "NdkJoin send keep alive! : Success");
		} else {
			Logger.warn(TAG, "NdkJoin send keep alive! : Fail");
		}

		if (gateway.keepalive()) {
			Logger.debug(TAG, "NdkGw send keep alive! : Success");
		} else {
			Logger.warn(TAG, "NdkGw send keep alive! : Fail");
		}
	}

	/**
	 * Closes the join link and the gateway; chat is ended separately by endChat.
	 */
	@Override
	protected void disconnect() {
		if (joinClient != null) {
			joinClient.disconnect();
		}
		disconnectGateway();
	}

	/**
	 * Sizes the video frame and player for the current orientation, then gives the resulting video
	 * height to the chat and share overlays.
	 */
	@Override
	protected void updatePlayerLayout() {
		int layoutWidth = 0;
		int height = 0;
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		screenHeight = display.getHeight();

		Configuration info = getResources().getConfiguration();
		Logger.info(TAG, "config = " + info.orientation);
		FrameLayout.LayoutParams layoutParams;
		switch (info.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Portrait frame is 4:3 of the screen width, for example 1080 wide gives 1080x810.
			height = width * 3 / 4;
			layoutParams = new FrameLayout.LayoutParams(width, height);
			viewFrameLayout.setLayoutParams(layoutParams);
			if (keepRatio) {
				// Keeping the ratio letterboxes the player to 16:9 inside that frame: 1080 wide
				// gives 607 high, centered.
				int ratioHeight = width * 9 / 16;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, ratioHeight);
				params.gravity = Gravity.CENTER;
				playerViewLayout.setLayoutParams(params);
				setWatermarkLayout(info.orientation, width, ratioHeight);
			} else {
				playerViewLayout.setLayoutParams(layoutParams);
				setWatermarkLayout(info.orientation, width, height);
			}
			layoutWidth = width;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			// Landscape frame fills the window.
			layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			viewFrameLayout.setLayoutParams(layoutParams);
			height = screenHeight;
			if (keepRatio) {
				// Keeping the ratio gives 16:9 from the width, for example 1920 wide gives 1080
				// high.
				height = width * 9 / 16;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						width, height);
				params.gravity = Gravity.CENTER;
				playerViewLayout.setLayoutParams(params);
				setWatermarkLayout(info.orientation, width, height);
			} else {
				// Without it the player is 4:3 from the screen height, for example 1080 high gives
				// 1440 wide, centered.
				layoutWidth = screenHeight * 4 / 3;
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						layoutWidth, height);
				params.gravity = Gravity.CENTER;
				playerViewLayout.setLayoutParams(params);
				setWatermarkLayout(info.orientation, layoutWidth, height);
			}
			break;
		default:
			break;
		}

		Logger.debug(TAG, "width : " + layoutWidth + ", height : " + height);
		// The ratio choice is saved on every layout pass so that the next onCreate reads it back.
		PreferenceUtil.putBoolean(this,
				getString(R.string.pref_key_player_ratio), keepRatio);
		// Chat and share heights use the frame height (810 in the portrait example), not the
		// letterboxed player height.
		updateChatHeight(height);
		setShareHeight(height);
	}

	/**
	 * Gives the watermark the same size and centering as the player. Only portrait and landscape
	 * change the image; any other value keeps the current one.
	 */
	private void setWatermarkLayout(int config, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.CENTER;
		watermarkLayout.setLayoutParams(params);
		switch (config) {
		case Configuration.ORIENTATION_PORTRAIT:
			watermark.setImageResource(R.drawable.watermark_portrait);
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			watermark.setImageResource(R.drawable.watermark_landscape);
			break;
		}
	}

	/**
	 * Fills in title, BJ and viewer count once playback starts and posts the hide task 10000 ms
	 * later.
	 */
	@Override
	protected void onPlayStart() {
		refreshStreamInfo();
		handler.postDelayed(hideControlsTask, 10000);
		// The wake lock is acquired when playback starts unless it is already held, and release
		// lets it go if it is held.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	/**
	 * Both error callbacks use the error code directly as the dialog id passed to showAlert.
	 */
	@Override
	protected void onActivityError(int message) {
		Logger.warn(TAG, "onActivityError : " + message);
		showAlert(message);
	}

	@Override
	public void onError(int message) {
		Logger.warn(TAG, "onError : " + message);
		showAlert(message);
	}

	/**
	 * The overlay runnable is posted only while the buffering layout is not already on screen.
	 */
	@Override
	public void onBufferingStart() {
		if (!bufferingLayout.isShown()) {
			runOnUiThread(new ShowOverlayRunnable(this));
		}
	}

	@Override
	public void onBufferingProgress(int percent) {
	}

	@Override
	public void onBufferingEnd() {
		runOnUiThread(new HideOverlayRunnable(this));
	}

	/**
	 * Broadcast end codes map to alerts 109, 110 and 108; any other code shows nothing. The
	 * activity finishes in every case.
	 */
	@Override
	public void onBroadEnd(int code) {
		Logger.debug(TAG, "onBroadEnd : " + code);
		switch (code) {
		case BROAD_END_BY_BJ:
			showAlert(109);
			break;
		case 1022:
			showAlert(110);
			break;
		case 1023:
			showAlert(108);
		}
		finish();
	}

	@Override
	protected boolean useAdvancedDecoder() {
		return PreferenceUtil.getBoolean(
				this,
				getString(R.string.pref_key_use_advanced_decorder));
	}

	/**
	 * Back closes the topmost layer: share overlay, then star panel, then a pending share login
	 * that reopens the share overlay. It returns true when one of them took the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (shareCoverLayout.isShown()) {
				hideShareOverlay();
				break;
			}
			if (starPanel.isGiftStarShowing()) {
				starPanel.handleBack();
				break;
			}
			if (shareInput.loginPending) {
				openShareOverlay();
				shareInput.loginPending = false;
				break;
			}
			// nothing of ours to close: the activity handles the key
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Builds each managed dialog once per id. Notice ids come from loadBroadInfo, message alerts
	 * use the "message" extra, and plain alerts are built from the id alone.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogID, Bundle args) {
		Dialog newDialog = null;
		switch (dialogID) {
		case -1002:
		case -1001:
		case -1000:
			newDialog = new NoticeDialogBuilder(this, dialogID, args, noticeListener).create();
			break;
		case -6:
		case -5:
		case 100:
		case 114:
			newDialog = new PlayerAlertBuilder(this, dialogID, args.getString("message")).create();
			break;
		case 101:
			// 101 is the sign-in dialog that openReport, toggleFollow and showStarGift show when
			// no cookie is stored.
			SignInDialog signInDialog = new SignInDialog(this, PlayerActivity.this);
			signInDialog.setDismissCallback(new PlayerFinishCallback2(this));
			newDialog = signInDialog;
			break;
		case 102:
		case 103:
		case 104:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 112:
		case 113:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
		case 1007:
		case 1008:
		case 1009:
		case 1010:
		case 1024:
		case 1025:
		case 1026:
			newDialog = new PlayerAlertBuilder(this, dialogID).create();
			break;
		case 105:
			newDialog = new DumbBlockDialog(this, dialogID);
			break;
		case 111:
			newDialog = new PlayerAlertBuilder(this, dialogID, args).create();
			break;
		case 115:
			// Only dialog 115 is also kept in the followDialog field.
			followDialog = new PlayerAlertBuilder(this, dialogID).create();
			newDialog = followDialog;
			break;
		default:
			break;
		}
		return newDialog;
	}

	@Override
	protected void onPrepareDialog(int dialogID, Dialog dialog, Bundle args) {
		switch (dialogID) {
		case 105:
			// Managed dialogs are built once and reused, so the countdown is reset here, and only
			// for a popup requested through showDumbBlockDialog.
			if (dumbDialogPending) {
				((DumbBlockDialog) dialog).resetCountdown();
				dumbDialogPending = false;
			}
			break;

		// Managed dialogs are reused, so the latest message from args replaces the old one on
		// every show.
		case 111:
			String message = args.getString("message");
			((AlertDialog) dialog).setMessage(message);
			break;
		}

		super.onPrepareDialog(dialogID, dialog, args);
	}

	/**
	 * Losing the join link shows alert 108, the same alert as broadcast end code 1023.
	 */
	@Override
	public void onJoinClosed() {
		showAlert(108);
	}

	@Override
	public void onViewerCountChanged(int viewers) {
		runOnUiThread(new ViewerCountRunnable(this, viewers));
	}

	@Override
	public void onJoinMessage(String message) {
		runOnUiThread(new HtmlTextRunnable(this, message));
	}

	/**
	 * After a sign-in the follow state is reloaded, gateway and chat reconnect with the new
	 * session and broadcast info is refreshed. Each link is closed before it is reopened;
	 * connectChat would do nothing while chat still ran.
	 */
	@Override
	public void onSignUpRequested() {
		loadFollowState();
		disconnectGateway();
		connectGateway();
		endChat();
		connectChat();
		reloadBroadInfo();
	}

	@Override
	public void onSnsLoginSuccess(MenuEvent menuEvent) {
        loadFollowState();
        disconnectGateway();
        connectGateway();
        endChat();
        connectChat();
        reloadBroadInfo();
	}

	/**
	 * A failed SNS login runs the same refresh as a successful one.
	 */
	@Override
	public void onSnsLoginFailure(MenuEvent menuEvent) {
        loadFollowState();
        disconnectGateway();
        connectGateway();
        endChat();
        connectChat();
        reloadBroadInfo();
	}

	/**
	 * Click handler for the player screen. Menu, resize and chat toggle post the hide task 10000
	 * ms later, and menu and chat toggle first remove any pending one so only one stays queued.
	 */
	@Override
	public void onClick(View v) {
		Logger.debug(TAG, "onClick");
        switch (v.getId()) {
		case R.id.menu_button:
			handler.removeCallbacks(hideControlsTask);
			if (!dropdownMenu.isShown()) {
				menuVisible = true;
				showDropdownMenu();
			} else {
				menuVisible = false;
				hideDropdownMenu();
			}
			handler.postDelayed(hideControlsTask, 10000);
			break;
		case R.id.report_button:
			openReport();
			break;
		case R.id.resize_button:
			keepRatio = !keepRatio;
			updatePlayerLayout();
			handler.postDelayed(hideControlsTask, 10000);
			break;
		case R.id.rotate_button:
			toggleRotation();
	      	break;
		case R.id.follow_button:
			toggleFollow();
			hideDropdownMenu();
	      	break;
		case R.id.share_button:
	      	// Sharing needs a started stream, because it reads the title from broadInfo.
	      	if (playStarted) {
	      		ShareHelper.getInstance(this).shareLive(bjId, broadInfo.title);
	          	hideDropdownMenu();
	      	}
	      	break;
		case R.id.blind_layout:
		case R.id.libs_n2mplayer_layout:
			// Tapping the video or blind layout toggles the controls, except while the star panel
			// is open.
			if (!starPanel.isGiftStarShowing()) {
				if (!topBarLayout.isShown()) {
					showControls();
					break;
				}
				hideControls();
			}
	      	break;
		case R.id.chat_star_button:
		case R.id.screen_star_button:
			// Star gifts need a service type of 10 or more; lower types get alert 112.
			if (serviceType >= 10) {
				showStarGift();
			} else {
				showAlert(112);
			}
			break;
		case R.id.gift_effect:
			hideStarBanner();
			break;
		case R.id.chat_close_button:
			hideChatOverlay();
			break;
		case R.id.quality_button:
			showQualityDialog();
			break;
		case R.id.chat_toggle_button:
			handler.removeCallbacks(hideControlsTask);
			if (!chatCoverLayout.isShown()) {
				showChatOverlay();
			} else {
				hideChatOverlay();
			}
			handler.postDelayed(hideControlsTask, 10000);
			break;
		}
	}

	/**
	 * Fades the top bar in, plus the screen star button in landscape, and posts the hide task
	 * 10000 ms later. Nothing happens while the bar is already shown.
	 */
	final void showControls() {
		if (!topBarLayout.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			animation.setAnimationListener(new ControlsAnimationListener(this));
			topBarLayout.startAnimation(animation);
			topBarLayout.setVisibility(View.VISIBLE);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Animation starAnimation = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_in);
				screenStarButton.startAnimation(starAnimation);
				screenStarButton.setVisibility(View.VISIBLE);
			}
			handler.postDelayed(hideControlsTask, 10000);
		}
	}

	/**
	 * Removes any pending hide task, then fades the bar out. Chat toggle and menu become
	 * unclickable while it is hidden; refreshStreamInfo makes them clickable again.
	 */
	public void hideControls() {
		handler.removeCallbacks(hideControlsTask);
		if (topBarLayout.isShown()) {
			if (chatToggleButton != null) {
				chatToggleButton.setClickable(false);
			}
			menuButton.setClickable(false);
			Animation animation = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_out);
			animation.setAnimationListener(new FullscreenAnimationListener(
				this));
			topBarLayout.startAnimation(animation);
			topBarLayout.setVisibility(View.INVISIBLE);
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Animation starAnimation = AnimationUtils.loadAnimation(this,
						android.R.anim.fade_out);
				screenStarButton.startAnimation(starAnimation);
				screenStarButton.setVisibility(View.GONE);
			}
		}
	}

	// The landscape fullscreen hid the title and the BJ line; they come back with the controls.
	final void onControlsShown() {
		playerTitle.setVisibility(View.VISIBLE);
		bjInfo.setVisibility(View.VISIBLE);
	}

	public void openShareOverlay() {
		showShareOverlay(true);
	}

	/**
	 * While the share overlay is shown, chat input is fully disabled. resetState refreshes the
	 * share buttons.
	 */
	public void showShareOverlay(boolean resetState) {
		shareOverlayShown = true;
		shareCoverLayout.setVisibility(View.VISIBLE);
		if (resetState) {
			shareInput.refreshShareButtons();
		}
		chatEdit.setEnabled(false);
		chatEdit.setFocusable(false);
		chatEdit.setClickable(false);
		chatEdit.setFocusableInTouchMode(false);
	}

	/**
	 * Clearing presentSnsText here keeps refreshShareText from restoring old text after a
	 * rotation. The keyboard is closed and chat input becomes usable again.
	 */
	public void hideShareOverlay() {
		shareOverlayShown = false;
		presentSnsText = null;
		shareInput.setText(null);
		shareCoverLayout.setVisibility(View.GONE);
		inputMethodManager.hideSoftInputFromWindow(shareInput.getWindowToken(),
				0);
		chatEdit.setEnabled(true);
		chatEdit.setFocusable(true);
		chatEdit.setClickable(true);
		chatEdit.setFocusableInTouchMode(true);
	}

	final void showDropdownMenu() {
		dropdownMenu.setVisibility(View.VISIBLE);
		menuButton.setImageResource(R.drawable.selector_player_drop_menu_up);
	}

	final void hideDropdownMenu() {
		dropdownMenu.setVisibility(View.GONE);
		menuButton.setImageResource(R.drawable.selector_player_drop_menu_down);
	}

	/**
	 * Only landscape toggles the chat overlay; in portrait setupTopBar keeps it always visible.
	 */
	private void showChatOverlay() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Animation animation = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			chatCoverLayout.startAnimation(animation);
			chatCoverLayout.setVisibility(View.VISIBLE);
			showChatToggleInfo();
		}
	}

	public void hideChatOverlay() {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chatCoverLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Landscape chat takes half the screen height, for example 540 of 1080. Portrait chat takes
	 * what is left under the video and status bar, for example 1920 − 810 − 72 = 1038, and that
	 * becomes chatHeightFull.
	 */
	private void updateChatHeight(int videoHeight) {
		int chatHeight = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			chatHeight = (int) (screenHeight * 0.5);
		} else {
			int padding = DisplayUtils.getStatusBarHeight(this);
			chatHeight = screenHeight - videoHeight - padding;
			chatHeightFull = chatHeight;
		}

		ViewGroup.LayoutParams layoutParams = chatCoverLayout.getLayoutParams();
		layoutParams.height = chatHeight;
		chatCoverLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Portrait only: applies the compact or full height chosen by chatHeightToggle and redraws.
	 */
	final void refreshChatHeight() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			ViewGroup.LayoutParams layoutParams = chatCoverLayout
					.getLayoutParams();
			layoutParams.height = (chatHeightToggle ? chatHeightCompact
					: chatHeightFull);
			chatCoverLayout.setLayoutParams(layoutParams);
			chatCoverLayout.invalidate();
		}
	}

	/**
	 * The share overlay covers exactly the video frame height.
	 */
	private void setShareHeight(int videoHeight) {
		ViewGroup.LayoutParams layoutParams = shareCoverLayout
				.getLayoutParams();
		layoutParams.height = videoHeight;
		shareCoverLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Writes title, BJ name and viewer count into the current top bar. The BJ line uses the
	 * nickname color, or falls back to bjId in the ID color when the nickname is empty.
	 */
	private void refreshStreamInfo() {
		if (broadInfo != null) {
			if (playerTitle != null) {
				playerTitle.setText(broadInfo.title);
				playerTitle.setSelected(true);
			}

			if (bjInfo != null) {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				SpannableString bjStream = null;
				if (!TextUtils.isEmpty(broadInfo.nickname)) {
					bjStream = new SpannableString(broadInfo.nickname);
					bjStream.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.player_bj_nickname)), 0,
							bjStream.length(), 0);
					builder.append(bjStream);
				} else {
					bjStream = new SpannableString(bjId);
					bjStream.setSpan(new ForegroundColorSpan(getResources()
							.getColor(R.color.player_bj_id)), 0,
							bjStream.length(), 0);
					builder.append(bjStream);
				}
				bjInfo.setText(builder);
			}

			if (viewerCount != null) {
				viewerCount.setText(getString(R.string.player_viewer_count, String.valueOf(viewerNumber)));
			}

			// Menu and chat toggle are clickable only while the blind layout is hidden.
			if (!blindLayout.isShown()) {
				if (chatToggleButton != null) {
					chatToggleButton.setClickable(true);
				}
				menuButton.setClickable(true);
			} else {
				if (chatToggleButton != null) {
					chatToggleButton.setClickable(false);
				}
				menuButton.setClickable(false);
			}
		}
	}

	private void refreshShareText() {
		Logger.debug(TAG, "setShareText");
		if (shareOverlayShown && (presentSnsText != null) && (shareInput != null)) {
			Logger.debug(TAG, "mPresentSnsText : " + presentSnsText);
			shareInput.setText(presentSnsText);
		}
	}

	/**
	 * An empty cookie means no sign-in, which brings dialog 101; otherwise the report panel opens
	 * for this BJ and broadcast.
	 */
	private void openReport() {
		if ("".equals(PreferenceUtil.getString(getApplicationContext(),
				getString(R.string.pref_key_cookie)))) {
			showAlert(101);
		} else {
			reportPanel.sendReport(bjId,broadNo,true);
		}
	}

	private void refreshQualityButton() {
		runOnUiThread(new QualityButtonRunnable(this));
	}

	/**
	 * optionIndex is a row of qualityOptions. A different quality is saved, then the player closes
	 * and restarts, so getStreamingInfo picks the URL for the new quality. Selecting the current
	 * quality does nothing.
	 */
	final void selectQuality(int optionIndex) {
		Logger.debug(TAG, "[toggleQuality]");
		if ((broadInfo.streamUrls != null) && (qualityOptions != null)) {
			String selected = qualityOptions[optionIndex];
			String currentQuality = PreferenceUtil.getString(this, qualityKey);
			if (!currentQuality.equals(selected)) {
				Logger.warn(TAG, "[toggleQuality] select_Quality : " + selected);
				PreferenceUtil.putString(this, qualityKey, selected);
				refreshQualityButton();
				closePlayer(true);
				startPlayer();
			}
		}
	}

	/**
	 * Chooses the quality to play from the broadcast's offered qualities and the saved
	 * preferences, stores it under qualityKey and refreshes the quality button. Nothing happens
	 * when the broadcast offers no list.
	 */
	private void initQuality() {
		Logger.debug(TAG, "[initQuality] ");
		ArrayList<String> playQualities = broadInfo.qualities;
		if (playQualities != null) {
			qualityOptions = playQualities.toArray(new String[playQualities.size()]);
			String init_Quality = PreferenceUtil.getString(this,
					getString(R.string.pref_key_live_init_quality));
			String quality = PreferenceUtil.getString(this, qualityKey);
			boolean isInit = PreferenceUtil.getBoolean(this, "pref_key_init_quality");
			Logger.debug(TAG, "[initQuality] init " + init_Quality + " / quality : " + quality + " / isInit : " + isInit);
			// On the first run this marks init as done and keeps the live-init preference when the
			// broadcast offers it, else the first listed quality. Later runs prefer the saved
			// quality.
			if (!isInit) {
				PreferenceUtil.putBoolean(this, "pref_key_init_quality", true);
				// The live-init preference is kept only when the broadcast offers it; otherwise
				// the first offered quality replaces it.
				if ((qualityOptions.length > 0) && !playQualities.contains(init_Quality)) {
					init_Quality = qualityOptions[0];
				}
			} else if (!quality.equals("")) {
				// Example: saved "High" with offered [Mid, Low] gives Mid. A saved value that is
				// not one of the labels leaves startIndex at 0, so High is tried first. A broadcast
				// that offers none of the labels gets its first listed quality.
				int startIndex = 0;
				if (!playQualities.contains(quality)) {
					for (int i = 0; i < this.qualityLabels.length; i++) {
						if (qualityLabels[i].equals(quality)) {
							startIndex = i;
							break;
						}
					}

					// next lower label that this broadcast offers, wrapping around once
					int tries = 0;
					// The loop runs at most four times. When nothing matches, it ends back on the
					// saved label's own index, and the check below then falls back to the first
					// offered quality.
					do {
						startIndex = startIndex == (qualityLabels.length - 1) ? 0
								: startIndex + 1;
						init_Quality = qualityLabels[startIndex];
					} while (!playQualities.contains(init_Quality) && ++tries < qualityLabels.length);
					if ((qualityOptions.length > 0) && !playQualities.contains(init_Quality)) {
						init_Quality = qualityOptions[0];
					}
				} else {
					init_Quality = quality;
				}
			} else {
				// With no saved quality, the first offered one is used.
				init_Quality = qualityOptions[0];
			}
			Logger.warn(TAG, "[initQuality] init_Quality : " + init_Quality);
			// getStreamingInfo reads this value to pick the play URL.
			PreferenceUtil.putString(this, qualityKey, init_Quality);
			refreshQualityButton();
		}
	}

	/**
	 * The builder is kept, but each call builds a new list and dialog whose rows are
	 * qualityOptions.
	 */
	private void showQualityDialog() {
		Logger.debug("Test", "[showQualityDialog] ");
		if (qualityDialogBuilder == null) {
			qualityDialogBuilder = new AlertDialog.Builder(this);
		}
		ListView qualityData = new ListView(this);
		qualityData.setOnItemClickListener(new SelectionItemClickListener(this));
		ArrayAdapter<String> qualityAdapter = new ArrayAdapter<String>(this,
				R.layout.player_quality_select_adapter,R.id.adapter_setting_text_size_size, qualityOptions);
		qualityData.setAdapter(qualityAdapter);
		qualityData.setDividerHeight(0);
		qualityDialog = qualityDialogBuilder.create();
		qualityDialog.setCancelable(true);
		qualityDialog.setView(qualityData, 0, 0, 0, 0);
		qualityDialog.show();
	}

	/**
	 * Follow requires a sign-in (else dialog 101) and a BJ other than the signed-in user (else
	 * alert 113), and starts a worker only while no request is in flight.
	 */
	private void toggleFollow() {
        if ("".equals(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie)))) {
            showAlert(101);
            return;
        }
        if (TextUtils.equals(PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_user_id)), bjId)) {
            showAlert(113);
            return;
        }
		if (!requesting) {
            Thread thread = new Thread(new NetworkCheckRunnable(this));
			thread.start();
		}
	}

	/**
	 * Runs the same sign-in, self and in-flight checks as toggleFollow, then starts a worker that
	 * carries the follow choice and dontShowAgain.
	 */
	protected void requestFollow(boolean follow, int dontShowAgain) {
		if ("".equals(PreferenceUtil.getString(getApplicationContext(),
				getString(R.string.pref_key_cookie)))) {
			showAlert(101);
		} else if (TextUtils.equals(PreferenceUtil.getString(getApplicationContext(),
				getString(R.string.pref_key_user_id)), bjId)) {
			showAlert(113);
		} else if (!requesting) {
			Thread thread = new Thread(new ConnectRunnable(this, follow,
					dontShowAgain));
			thread.start();
		}
	}

	/**
	 * Does nothing without a sign-in cookie.
	 */
	private void loadFollowState() {
		if (!"".equals(PreferenceUtil.getString(getApplicationContext(),
				getString(R.string.pref_key_cookie)))) {
			// The follow state is loaded once. After that, only handler message 2 or 4 is sent,
			// chosen by following.
			if (!followStateLoaded) {
				Thread thread = new Thread(new LoadInfoRunnable(this));
                thread.start();
			} else if (following) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(4);
			}
		}
	}

	// locks the screen to the orientation it currently shows
	private void toggleRotation() {
		if (!rotationLocked) {
			rotationLocked = true;
			int rotation = getWindowManager().getDefaultDisplay().getRotation();

			// Comparing the pixel width and height with the rotation tells whether the device's
			// natural orientation is portrait or landscape.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			// This is true on devices whose rotation 0 is portrait. There, rotation 0 keeps
			// portrait, rotation 1 gives landscape, rotation 2 gives reverse portrait and
			// rotation 3 gives reverse landscape.
			if ((((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_180)) && (height > width))
					|| (((rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270)) && (width > height))) {
				switch (rotation) {
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					break;
				}
			} else {
				// This branch covers devices whose rotation 0 is landscape, so rotation 1 keeps
				// the preset portrait.
				switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
		        case Surface.ROTATION_270:
		        	orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		        	break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				}
			}

            // The lock holds until the button is pressed again or unlockChatInput releases the
            // orientation.
            setRequestedOrientation(orientation);
			rotateButton.setImageResource(R.drawable.bt_rotatelock_active);
			rotateButton.setBackgroundResource(R.drawable.bg_active);
		} else {
			rotationLocked = false;
			// This hands orientation back to the system.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			rotateButton.setImageResource(R.drawable.bt_rotateunlock);
			rotateButton.setBackgroundResource(R.drawable.bg_inactive);
		}
	}

	/**
	 * Shows the near-transparent cover first, even when no cookie is stored and dialog 101 appears
	 * instead of the star panel.
	 */
	private void showStarGift() {
		coverView.setBackgroundResource(R.color.cover_view_almost_transparent);
		coverView.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(PreferenceUtil.getString(
				getApplicationContext(), getString(R.string.pref_key_cookie)))) {
			showAlert(101);
		} else {
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;

            starPanel.showGiftStar(userId, bjId, broadNo);
		}
	}

	/**
	 * Disables chat input and brings back the status bar and system UI while the star panel is in
	 * use.
	 */
	public void lockChatInput() {
		chatEdit.setEnabled(false);
		chatEdit.setFocusable(false);
		chatEdit.setClickable(false);
		chatEdit.setFocusableInTouchMode(false);

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < sdkVersion) {
			contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			systemUiFlag = View.SYSTEM_UI_FLAG_VISIBLE;
		}
	}

	/**
	 * Closes the star panel and re-enables chat input; landscape also returns to fullscreen with
	 * the navigation hidden.
	 */
	public void unlockChatInput() {
		coverView.setVisibility(View.GONE);
		starPanel.closeGiftStar();

		// Orientation goes back to the system when the star panel closes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION_CODES.ICE_CREAM_SANDWICH < sdkVersion) {
				// systemUiFlag mirrors the value set here.
				contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
				systemUiFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
		}

		chatEdit.setEnabled(true);
		chatEdit.setFocusable(true);
		chatEdit.setClickable(true);
		chatEdit.setFocusableInTouchMode(true);
	}

	boolean isHostName(String text) {
		boolean isName = false;
		if (!(text.indexOf(":") == -1)) return isName;

		char[] textChar = text.toCharArray();
		for (int i = 0; i < textChar.length; i++) {
			if ((!Character.isDigit(textChar[i]))
					&& (!String.valueOf(textChar[i]).equals("."))) {
				isName = true;
				break;
			}
		}
		return isName;
	}

	/**
	 * The gateway connection runs through a runnable posted to the UI thread.
	 */
	private void connectGateway() {
		runOnUiThread(new GatewayConnectRunnable(this));
	}

	private void disconnectGateway() {
		if (gateway != null) {
			gateway.disconnect();
		}
	}

	/**
	 * Starts chat on a new thread only when the chat link is not already running.
	 */
	final void connectChat() {
		if (!chatNet.IsRun()) {
			Thread thread = new Thread(new StartPlayerRunnable(this));
			thread.start();
		}
	}

	final void endChat() {
		if (chatNet != null) {
			chatNet.End();
		}
	}

	public void showPendingChatCount(int count) {
		runOnUiThread(new ChatCountRunnable(this, count));
	}

	/**
	 * Called only for landscape, where chatToggleInfo exists; opening the chat clears the
	 * pending-message count.
	 */
	private void showChatToggleInfo() {
		chatToggleInfo.setBackgroundResource(R.drawable.bt_chatting);
		chatToggleInfo.setText("");
		chatListener.resetPendingCount();
	}

	private void startChatThread() {
		Thread thread = new Thread(new AppInfoLoader(this));
		thread.start();
	}

	/**
	 * Empty input shows a toast. Otherwise the text is filtered, checked for rapid repeats and
	 * sent in the broadcast's charset.
	 */
	final void sendChat() {
		String message = chatEdit.getText().toString();
		if ("".equals(message)) {
			Toast.makeText(getApplicationContext(), R.string.chat_edittext_empty, Toast.LENGTH_SHORT).show();
		} else {
			message = chatFilter.filter(message);
			if (isChatTerror(message)) {
				// A flagged repeat under three failures posts a chat error, shows alert 102 and
				// closes the keyboard; from three on it shows 103 and blinds with flag 4096.
				if (chatFailCount < 3) {
					handler.sendEmptyMessage(MSG_CHAT_ERROR);
					showAlert(102);
					hideChatInput();
				} else {
					showAlert(103);
					applyBlind(4096);
				}
			} else {
				try {
					chatNet.SendChatMessage(message.getBytes(broadInfo.charset));
					// The field is cleared only after a successful send; an encoding failure keeps
					// the text.
					chatEdit.setText("");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected int getUserFlag(String memberId) {
		return chatNet.getUserFlag(memberId);
	}

	// the same text sent again within five seconds counts as a repeat
	private boolean isChatTerror(String text) {
		Logger.debug(TAG, "isTextTerror start");
		boolean isBlock = false;
		boolean isTerror = false;
		long chatTime = System.currentTimeMillis();
		// The gap is cast to int before dividing, so 5999 ms gives 5 and still counts, while 6000
		// ms gives 6 and does not.
		if ((!TextUtils.isEmpty(lastChatText))
				&& (lastChatText.equals(text))
				&& (5 >= (int) (chatTime - lastChatTime) / 1000)) {
			Logger.debug(TAG, "isTextTerror count");
			isBlock = true;
		}
		lastChatText = text;
		lastChatTime = chatTime;
		// repeatCount starts at 1. The first repeat raises it to 2, and the second repeat (the
		// third identical send) raises it to 3 and flags the text. A send that is no repeat
		// starts the count over.
		if (isBlock) {
			repeatCount += 1;
			if (repeatCount > 2) {
				Logger.debug(TAG, "isTextTerror flag on");
				isTerror = true;
			}
		} else {
			repeatCount = 1;
		}
		return isTerror;
	}

	/**
	 * Blinds the viewer: restarts the 120000 ms timeout, mutes audio, disables the controls and
	 * adds blindFlag to the user's chat flags.
	 */
	public void applyBlind(int blindFlag) {
		if (handler.hasMessages(MSG_BLIND_TIMEOUT)) {
			handler.removeMessages(MSG_BLIND_TIMEOUT);
		}
		handler.sendEmptyMessageDelayed(MSG_BLIND_TIMEOUT, 120000L);
		this.blindFlag = blindFlag;
		blinded = true;
		setStreamMuted(blinded);
		runOnUiThread(new DisableControlsRunnable(this));
		int userFlag = chatNet.getUserFlag(userId);
		int blindedFlag = MessageFlags.addFlag(userFlag, this.blindFlag);
		// flag bytes go out little-endian
		byte abyte[] = new byte[4];
		// Example: a combined value of 4096 goes out as bytes 0, 16, 0, 0.
		abyte[0] = (byte) blindedFlag;
		abyte[1] = (byte) (blindedFlag >>> 8);
		abyte[2] = (byte) (blindedFlag >>> 16);
		abyte[3] = (byte) (blindedFlag >>> 24);
		chatNet.SetUserFlag(abyte);
	}

	/**
	 * Clears blinded before unmuting, since setStreamMuted ignores unmute requests while blinded.
	 * The chat flag is sent only if it is still set.
	 */
	final void releaseBlind() {
		Logger.debug(TAG, "releaseBlind");
		blinded = false;
		setStreamMuted(blinded);
		runOnUiThread(new EnableControlsRunnable(this));
		int userFlag = chatNet.getUserFlag(userId);
		if (MessageFlags.hasFlag(userFlag, this.blindFlag)) {
			int unblindFlag = MessageFlags.removeFlag(userFlag, blindFlag);
			byte abyte[] = new byte[4];
			abyte[0] = (byte) unblindFlag;
			abyte[1] = (byte) (unblindFlag >>> 8);
			abyte[2] = (byte) (unblindFlag >>> 16);
			abyte[3] = (byte) (unblindFlag >>> 24);
			chatNet.SetUserFlag(abyte);
		}
	}

	private void setStreamMuted(boolean mute) {
		// While blinded, only mute requests reach the audio manager, so nothing else can unmute a
		// blinded stream.
		if ((!blinded) || (mute)) {
			if (audioManager != null) {
				audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
			}
		}
	}

	/**
	 * Saves the current music volume and drops it to a tenth of the maximum, for example 1 when
	 * the maximum is 15.
	 */
	final void lowerVolume() {
		if (audioManager != null) {
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int stepVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10;
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, stepVolume, 0);
		}
	}

	final void restoreVolume() {
		if (audioManager != null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
	}

	public void showDumbBlockDialog() {
		dumbDialogPending = true;
		// The popup times out after 30000 ms through MSG_DIALOG_TIMEOUT. dumbDialogPending makes
		// onPrepareDialog reset its countdown.
		handler.sendEmptyMessageDelayed(MSG_DIALOG_TIMEOUT, 30000L);
		showAlert(105);
		hideChatInput();
	}

	/**
	 * Removes flag 8 from the user's chat flags and sends the result, only when it is set.
	 */
	public void clearBlindFlag() {
		int userFlag = chatNet.getUserFlag(userId);
		if (MessageFlags.hasFlag(userFlag, 8)) {
			int unblindFlag = MessageFlags.removeFlag(userFlag, 8);
			byte abyte[] = new byte[4];
			abyte[0] = (byte) unblindFlag;
			abyte[1] = (byte) (unblindFlag >>> 8);
			abyte[2] = (byte) (unblindFlag >>> 16);
			abyte[3] = (byte) (unblindFlag >>> 24);
			chatNet.SetUserFlag(abyte);
		}
	}

	public void stopPlayback() {
		runOnUiThread(new ReleasePlayerRunnable(this));
	}

	public void showAlert(int id) {
		showAlertMessage(id, "");
	}

	/**
	 * Skipped once the activity is finishing. An empty message becomes null before the dialog
	 * runnable is posted.
	 */
	public void showAlertMessage(int id, String message) {
		if (!isFinishing()) {
			Logger.debug(TAG, "id : " + id + ", message : " + message);
			if (TextUtils.isEmpty(message)) {
				message = null;
			}
			runOnUiThread(new ShowMessageDialogRunnable(this, message, id));
		}
	}

	/**
	 * Posts a dialog with args; unlike showAlertMessage it does not check isFinishing.
	 */
	public void showAlertBundle(int id, Bundle args) {
		runOnUiThread(new ShowDialogRunnable(this, id, args));
	}

	@Override
	public void onPlayRequest() {
		playDataTester.onStartRequested();
	}

	@Override
	public void onChatRefresh() {
		runOnUiThread(new ChatRefreshRunnable(this));
	}

	/**
	 * Records the end of playback, then reports system state 1 and the channel state for this
	 * broadcast.
	 */
	@Override
	public void onPlayEnd() {
		playDataTester.onPlayEnd();
		String userId = PreferenceUtil.getString(this,
				getString(R.string.pref_key_user_id), "");
		playDataTester.sendSystemState(broadNo, userId, 1);
		playDataTester.sendChannelState(broadNo, userId);
	}

	/**
	 * Removes the cover view if shown and closes the chat keyboard.
	 */
	final void hideChatInput() {
		if (coverView.isShown()) {
			coverView.setVisibility(View.GONE);
		}
		inputMethodManager.hideSoftInputFromWindow(chatEdit.getWindowToken(),
				0);
	}

	public void addStarGift(ChatMessage message) {
		starGifts.add(message);
		// A queue that was empty has no banner cycle running: this gift starts one.
		if (starGifts.size() == 1) {
			handler.sendEmptyMessage(MSG_STAR_GIFT);
		}
	}

	/**
	 * Shows the head of the gift queue without removing it, and only while the chat overlay is
	 * visible; hideStarBanner removes it.
	 */
	final void showStarBanner() {
		if ((!starGifts.isEmpty()) && (chatCoverLayout.isShown())) {
			ChatMessage gift = starGifts.get(0);
			// gift.starCount must be decimal digits, or NumberFormatException is thrown. The tiers are
			// under 50, 50 to 99, 100 to 299, 300 to 499, and 500 and up.
			int amount = Integer.valueOf(gift.starCount).intValue();
			int rank = 1;
			if (amount < 50) {
				rank = R.drawable.star_step_01;
			} else if ((50 <= amount) && (amount < 100)) {
				rank = R.drawable.star_step_02;
			} else if ((100 <= amount) && (amount < 300)) {
				rank = R.drawable.star_step_03;
			} else if ((300 <= amount) && (amount < 500)) {
				rank = R.drawable.star_step_04;
			} else {
				rank = R.drawable.star_step_05;
			}

			giftEffectImage.setImageResource(rank);
			SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
			SpannableString senderName = null;
			if (!TextUtils.isEmpty(gift.nickname)) {
				senderName = new SpannableString(gift.nickname);
			} else {
				senderName = new SpannableString(gift.userId);
			}
			senderName.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.text_star_gift_user)), 0, senderName.length(), 0);
			SpannableString giftCount = new SpannableString(gift.starCount);
			giftCount.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.text_star_gift_count)), 0, giftCount.length(), 0);
			// A count of exactly "1" uses the type1 wording and any other count uses type2, so 2
			// and 0 read the same.
			if ("1".equals(gift.starCount)) {
				messageBuilder.append(giftCount);
				messageBuilder.append(" "
						+ getString(R.string.chat_sent_star_global_new_type1)
						+ " ");
				messageBuilder.append(senderName);
			} else {
				messageBuilder.append(giftCount);
				messageBuilder.append(" "
						+ getString(R.string.chat_sent_star_global_new_type2)
						+ " ");
				messageBuilder.append(senderName);
			}
			giftEffectText.setText(messageBuilder);
			giftEffectLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removing the head lets the next showStarBanner call show the following gift.
	 */
	final void hideStarBanner() {
		giftEffectLayout.setVisibility(View.GONE);
		if (!starGifts.isEmpty()) {
			starGifts.remove(0);
		}
	}

	// The broadcast's password was taken, so playing starts again from loading its info.
	final void onPasswordAccepted() {
		startPlayer();
	}

	private void showPasswordDialog() {
		runOnUiThread(new PasswordDialogRunnable(this));
	}

	private void setupDeveloperMode() {
		developerModeLayout = ((LinearLayout) findViewById(R.id.developer_mode_layout));
		// Developer mode follows the app's debuggable flag.
		developerMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (developerMode) {
			developerModeLayout.setVisibility(View.VISIBLE);
			developerStreamType = ((TextView) findViewById(R.id.developer_mode_stream_type));
			developerLocalBuffer = ((TextView) findViewById(R.id.developer_mode_local_buffer_size));
			developerCurrentBuffer = ((TextView) findViewById(R.id.developer_mode_current_buffer_size));
			Button sizeButton = (Button) findViewById(R.id.developer_mode_change_buffer_size);
			sizeButton.setOnClickListener(new ActionClickListener(this));
		} else {
			developerModeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * rtmp is true for the quality-map path, including URLs switched to HLS.
	 */
	private void showDeveloperInfo(boolean rtmp, String url) {
		if (developerMode) {
			runOnUiThread(new StreamTypeRunnable(this, rtmp, url));
		}
	}

	final void showBufferSizeDialog() {
		runOnUiThread(new PlayerAlertRunnable(this));
	}

	/**
	 * Runs its runnable on a new thread, off the UI thread.
	 */
	private void reloadBroadInfo() {
        Thread thread = new Thread(new ClearPendingRunnable(this));
        thread.start();
	}

	/**
	 * Only CUSTOM_EVENT_ID in developer mode updates the buffer-size label; every other event is
	 * ignored.
	 */
	@Override
	public void onPlayerEvent(int msgWhat, Object extra) {
		if (developerMode) {
			switch (msgWhat) {
			case CUSTOM_EVENT_ID:
				runOnUiThread(new BufferSizeLabelUpdater(this, extra));
			}
		}
	}

	/**
	 * A null ratio is ignored; any other value is applied on the UI thread.
	 */
	@Override
	public void onRatioChanged(String ratio) {
		if (ratio != null) {
			runOnUiThread(new AspectRatioUpdater(this, ratio));
		}
	}

	/**
	 * Called from onPrepare, so the app's buffering size is set on the player before playback.
	 */
	private void updateDeveloperBuffer() {
		if (developerMode) {
			GlobalZalvatecApplication app = (GlobalZalvatecApplication) getApplicationContext();
			// The app's bufferingSize becomes the player buffering size.
			player.setBufferingSize(app.bufferingSize);
			developerLocalBuffer.setText("Local Buffer Size : "
					+ app.bufferingSize);
		}
	}

	/**
	 * The chat and notice callbacks pass their text to runnables posted to the UI thread.
	 */
	@Override
	public void onChatMessage(String fps) {
		runOnUiThread(new ChatSendRunnable(this, fps));
	}

	@Override
	public void onChatBan(String drop) {
		runOnUiThread(new ChatBanRunnable(this, drop));
	}

	@Override
	public void onNotice(String bandwidth) {
		runOnUiThread(new ChatNoticeRunnable(this, bandwidth));
	}

	/**
	 * Resolves a host name to its IP text in the background.
	 */
	public class HostResolveTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... hosts) {
			return resolve(hosts);
		}

		/**
		 * Only hosts[0] is used, so at least one name must be passed. An unknown host returns
		 * null.
		 */
		protected String resolve(String... hosts) {
			String ip = null;
			try {
				InetAddress address = InetAddress.getByName(hosts[0]);
				ip = address.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return ip;
		}
	}
}
