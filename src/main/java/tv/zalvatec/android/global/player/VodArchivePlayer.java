/*
 * Plays one archived video, or one part of a playlist of parts, beside a panel with info, replayed
 * chat and memos. onCreate reads the video number, broadcaster id and starting tab, then starts
 * VodUrlLoadThread; handleLoadResult moves its outcome to the UI thread, and initViews builds the
 * layout, the VodArchivePlayerView and a PlaybackTracker. Most visible changes are queued on the
 * shared handler by MSG_* ids, and playback starts through onReady, startPlayback,
 * requestPlayerRefresh and MSG_RELOAD. Chat replay resolves a position through positionMap and
 * messageMap, and appendChatMessages turns the result into rows. onPause pauses playback and the
 * tracker; onDestroy releases the view, empties the handler queue and drops references.
 */
package tv.zalvatec.android.global.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.nowcom.core.playback.PlaybackTracker;
import kr.co.nowcom.core.ui.dialog.CommonDialog;
import kr.co.nowcom.core.ui.dialog.LoadingDialog;
import kr.co.nowcom.core.ui.view.NEditText;
import kr.co.nowcom.core.util.DeviceUtil;
import kr.co.nowcom.core.util.KeyboardUtil;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.NetworkUtil;
import kr.co.nowcom.core.util.PreferenceUtil;
import kr.co.nowcom.libs.zalvatec.util.MessageFlags;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.chat.ChatAdapter;
import tv.zalvatec.android.global.chat.ChatItem;
import tv.zalvatec.android.global.custom.CustomWidget;
import tv.zalvatec.android.global.custom.NoticeDialogBuilder;
import tv.zalvatec.android.global.custom.ShareLayout;
import tv.zalvatec.android.global.custom.SignInDialog;
import tv.zalvatec.android.global.custom.SnsSignDialog;
import tv.zalvatec.android.global.image.ActivityHelper;
import tv.zalvatec.android.global.image.ShareHelper;
import tv.zalvatec.android.global.model.ChatMessage;
import tv.zalvatec.android.global.model.MenuEvent;
import tv.zalvatec.android.global.model.PlayerState;
import tv.zalvatec.android.global.model.UserInfo;
import tv.zalvatec.android.global.model.VideoInfo;

/**
 * The activity is itself the listener for its player view, the media player callbacks, every
 * clickable control, the player touch area, the position bar and SNS login results. onClick
 * dispatches on view id, so a new button needs both a setOnClickListener(this) call and a case in
 * that switch.
 */
public class VodArchivePlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, SnsSignDialog.SnsLoginCallback, VodArchivePlayerView.VodArchiveCallback {
    public static final String DEFAULT_CODE_ZERO = "0";
    public static final String AGE_LIMIT = "19";
    public static final int RATIO_MODE_4_3 = 0;
    public static final int RATIO_MODE_16_9 = 1;
    /**
     * onPause compares playerView.getState() with this class's STATE_PAUSED rather than the view's
     * own constant, and togglePlayPause accepts either one as paused, so the value here takes part
     * in both checks.
     */
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSED = 5;

    public static final int STATE_ERROR = 8;

    public static final int SEEK_MAX = 2000;

    // playlist position value
    public static final int POSITION_START = 0; // 시작
    public static final int POSITION_STEP = 1; // 중간
    public static final int POSITION_NONE = -1;

    // vod player action get key value
    public static final String KEY_BJ_ID = "bjId";
    public static final String KEY_VOD_NO = "vodNo";
    public static final String KEY_VOD_URL = "vodUrl";
    private static final int UNUSED_ONE = 1;
    private static final int UNUSED_TWO = 2;
    private static final int UNUSED_ZERO_B = 0;
    private static final int UNUSED_ONE_B = 1;
    private static final int UNUSED_ZERO = 0;
    public static final String KEY_VOD_THUMB = "vodThumb";
    public static final String KEY_BROAD_TITLE = "broadTitle";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LIST = "list";

    public static final String VALUE_DELETE = "del";
    public static final String VALUE_INSERT = "ins";

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_THREE = 3;
    public static final int VALUE_FOUR = 4;

    public static final String KEY_BROAD_DATA = "key_broad_data";
    public static final String KEY_BROAD_TITLE_ARG = "key_broad_title";
    public static final String KEY_VOD_URL_ARG = "key_vod_url";

    // vod type string value
    public static final String TYPE_NORMAL = "NORMAL";
    public static final String TYPE_REVIEW = "REVIEW";
    public static final String TYPE_HIGHLIGHT = "HIGHLIGHT";
    public static final String TYPE_SPORTS = "SPORTS";
    public static final String TYPE_PC_SPORTS = "PC_SPORTS";
    public static final String TYPE_ANIMATION = "ANIMATION";
    public static final String CODE_0 = "0";
    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_6 = "6";
    static final String TAG = VodArchivePlayer.class.getSimpleName();
    public VideoInfo vodInfo;
    ProgressBar bufferProgress;
    ProgressBar bufferProgressTop;
    VodArchivePlayerView playerView;
    SurfaceHolder surfaceHolder;
    AudioManager audioManager;
    private LinearLayout expireDeleteLayout;
    private TextView expireDeleteText;
    private LinearLayout portraitContainer;
    LinearLayout landscapeContainer;
    private LinearLayout landscapeBlankSpace;
    private ProgressBar loadingProgress;
    private View detailView;
    private RelativeLayout bottomListLayout;
    private LinearLayout infoTabLayout;
    private LinearLayout chatTabLayout;
    private LinearLayout memoTabLayout;
    LinearLayout archiveControlLayout;
    private TextView infoTabText;
    Drawable drawable;
    int maxVolume;
    /**
     * The playback position captured in onStopTrackingTouch just before seekCheckRunnable is
     * posted; it is only written while the view reports STATE_PLAYING.
     */
    int bufferCheckPosition;
    ArrayList memoList;
    PlayerState memoListResult;
    Thread chatThread;
    private Button commentButton;
    Button prevButton;
    Button nextButton;
    TextView playlistInfoText;
    private ImageButton rotateButton;
    ImageButton resizeButton;

    // 채팅, 메모
    private TextView chatTabText;
    TextView memoTabText;
    private TextView infoTitleText;
    private TextView infoNicknameText;
    private TextView infoIdText;
    private TextView infoDateText;
    private TextView infoViewerCountText;
    private TextView infoCategoryText;
    private Button memoSendButton;
    private LinearLayout infoDataLayout;
    private LinearLayout memoDataLayout;
    private RelativeLayout chatDataLayout;
    RelativeLayout memoEmptyLayout;
    LinearLayout chatEmptyLayout;
    TextView chatEmptyText;
    TextView chatLoadingText;
    TextView chatLoadingInfoText;
    TextView memoEmptyText;
    ProgressBar memoProgress;
    LinearLayout chatProgressLayout;
    ListView memoListView;
    ListView chatListView;
    NEditText memoEditText;
    String pendingText;
    ChatAdapter chatAdapter;
    MemoAdapter memoAdapter;
    PlaybackTracker playbackTracker;
    AlertDialog alertDialog;
    private SignInDialog loginDialog;
    TextView playlistPositionText;
    /**
     * The parts of the current video in order. playNextVideo and playPreviousVideo keep
     * playlistIndex between 0 and size minus one and play the streamUrl of the UserInfo found at
     * the new index.
     */
    ArrayList<UserInfo> playlist;
    int playlistIndex;
    /**
     * positionMap maps a position key to a list of message ids, and messageMap below maps each id
     * to its ChatMessage; getMessagesForPosition reads both.
     */
    HashMap positionMap;
    /**
     * A non-null messageMap means chat for the current item is loaded: onResume calls
     * playbackTracker.resume only then, and switching items sets it to null right after stopping
     * and clearing the tracker.
     */
    HashMap messageMap;
    private ChatMessage lastMessage;
    SeekBar seekBar;

    // 볼륨 컨트롤
    SeekBar volumeSeekBar;
    TextView playingTimeText;
    TextView remainTimeText;
    Button playPauseButton;
    private ImageButton volumeButton;
    private ImageButton volumeImage;
    String broadcasterId;
    String nickname;
    String vodNumber;
    String vodTitle;
    String currentUrl;
    String concurrentPlayUrl;
    private String savedText;
    private String savedUrl;
    private CommonDialog commonDialog;
    int orientation;
    /**
     * Last seek target in milliseconds, written by onProgressChanged each time the user drags the
     * position bar.
     */
    private int seekPosition;
    private final int DEFAULT_POSITION = 0;
    private final String defaultPageSize = "50";

    // hander method id
    private final int MSG_NONE = 0;
    /**
     * Handler message ids; only their distinctness matters, since each is used with
     * sendEmptyMessage, hasMessages or removeMessages. MSG_SURFACE_CREATED and MSG_RELOAD are
     * removed before being sent again, so at most one of each waits in the queue.
     */
    private final int MSG_SEEK_TO_START = 1;
    private final int MSG_SHOW_CONTROLS = 2;
    private final int MSG_HIDE_CONTROLS = 3;
    private final int MSG_COMPLETED = 4;
    private final int MSG_REFRESH_LAYOUT = 10;
    private final int MSG_VIDEO_INFO = 20;
    private final int MSG_CHAT_LOADED = 13;
    private final int MSG_MEMO_LIST_LOADED = 15;
    private final int MSG_MEMO_LOAD = 16;
    private final int MSG_MEMO_INSERT_RESULT = 17;
    private final int MSG_SURFACE_CREATED = 30;
    private final int MSG_RELOAD = 31;
    private final int MSG_PLAY = 32;
    private final int MSG_SYNC_VOLUME = 33;
    private final int MSG_FOLLOWED = 34;
    private final int MSG_FOLLOW_STATE = 35;
    private final int MSG_UNFOLLOWED = 36;
    private final int MSG_UNFOLLOW_STATE = 37;
    /**
     * showErrorMessage checks hasMessages for this id before sending, so a burst of failures
     * queues a single error carrying its string resource id in arg1.
     */
    private final int MSG_ERROR_ANY = -1;
    // detail view
    private int selectedTab = 1;
    private final String STATE_SHOW = "show";
    private final String STATE_HIDE = "hide";
    /**
     * resumed is true between onResume and onPause; active is true from onCreate until onDestroy,
     * and isInactive reports its negation.
     */
    boolean resumed = false;
    boolean active = false;
    /**
     * aspectRatio receives ratioMode each time updateRatioFlag detects a ratio from the video
     * size; toggleRatioMode changes only ratioMode.
     */
    int aspectRatio = RATIO_MODE_16_9;
    /**
     * Both runnables are final fields, so removeCallbacks in hideVolumeControl and
     * removeHandlerMessages can match the very instances that were posted.
     */
    final Runnable hideVolumeRunnable = new HideControlsRunnable(this);
    final Runnable seekCheckRunnable = new PlaybackPollRunnable(this);
    /**
     * Delays in milliseconds: the controls hide 7000 ms after the last interaction, the volume
     * panel 3000 ms after it was shown.
     */
    private final int CONTROL_HIDE_DELAY = 7000;
    private final int VOLUME_HIDE_DELAY = 3000;
    private final int SHORT_DELAY = 500;
    // video variables
    public PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;
    private RelativeLayout playerContainer = null;
    LinearLayout playerViewLayout = null;
    LinearLayout controlArea = null;
    LinearLayout controlAreaReal = null;
    private LinearLayout centerControlArea = null;
    RelativeLayout controllerContainer = null;

    // volume controller
    LinearLayout volumeLayout = null;

    // Chat list
    final ArrayList chatItems = new ArrayList();
    final HashMap chatIndexMap = new HashMap();
    // the position map of each file's chat, kept beside its message map in chatIndexMap
    final HashMap chatPositionIndexMap = new HashMap();
    // 드랍메뉴
    HorizontalScrollView dropdownMenu = null;

    private TextView titleText = null;
    private ImageView menuButton = null;
    private boolean menuVisibleByDefault = true;

    // 팔로우 / 공유
    ImageButton followButton = null;
    private ImageButton shareButton = null;
    private ShareLayout shareView = null;
    private LinearLayout shareCoverLayout = null;

    private boolean shareVisible = false;
    public String shareText = null;
    /**
     * followPending keeps followBroadcaster from starting a second FavoriteToggleRunnable thread;
     * following and followStateFetched cache the fetched follow state, so loadFollowState starts
     * ReloadStatusRunnable only once.
     */
    boolean followPending = false;
    boolean following = false;
    boolean followStateFetched = false;
    private boolean rotationLocked = false;

    boolean memoLoading = false;
    // 신고
    private ImageButton reportButton = null;
    private ReportWebViewController reportController = null;

    /**
     * updateInfoViews keeps the player only when this equals "show"; left at its initial empty
     * string, the player is replaced by the admin-delete notice.
     */
    String deleteState = "";

    String resolution = "";
    String thumbnailUrl;
    String pendingSnsUrl;

    // The last chat bucket delivered; -1 before any, as bucket 0 holds the first 200 ms.
    int lastPosition = -1;

    /**
     * Holds 1000 from onCreate until onPrepareComplete sets it to 0.
     */
    private int prepareDelay = 0;
    /**
     * Source video size from onVideoSizeChanged; both stay 0 until a nonzero size arrives, and
     * updateRatioFlag and applyRatioMode treat 0 as not yet known.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    int blinkCount = 0;

    int ratioMode = RATIO_MODE_4_3;
    /**
     * 유저에 의한 해상도 조절 플래그
     * true  : 유저가 해상도를 강제로 설정한 경우, 해상도가 자동으로 변경되지 않는다.
     * false : 유저가 해상도를 강제로 설정하지 않은 경우, 해상도에 따라 동적으로 변경하여 출력한다.
     */
    private boolean userSelectedRatio = false;

    private boolean muted = false;
    Toast toast = null;

    private int displayHeight = 0;
    /**
     * Cleared when the user drags the position bar, right after the chat list has been emptied.
     */
    boolean chatCatchUp = true;
    LoadingDialog loadingDialog = null;

    public boolean paused = false;

    private boolean pendingFlag = false;

    /**
     * The chat range passed to loadChat by updateInfoViews; playlist items pass their own
     * highlightStart and highlightEnd instead.
     */
    int highlightStart = 0;
    int highlightEnd = 0;
    /**
     * False until initViews runs; meanwhile onConfigurationChanged ignores changes and onKeyDown
     * falls back to default handling, because the views they use do not exist yet.
     */
    private boolean layoutReady = false;
    View footerView = null;

    /**
     * When false while deleteState is "show", updateInfoViews hides the player behind the
     * unsupported-resolution notice.
     */
    boolean resolutionSupported = true;

    /**
     * Page counter for memo loading; loadMemoList(false) resets it to 1.
     */
    int memoPage = 1;
    private LinearLayout watermarkLayout = null;
    private ImageView watermarkView = null;
    CustomWidget.Listener widgetListener = new VodWidgetListener(this);
    Runnable updateRunnable = new VodBackgroundRunnable(this);
    private ProgressDialog progressDialog = null;
    // 오디오 리시버
    private BroadcastReceiver headsetReceiver = new HeadsetPlugReceiver(this);
    /**
     * Registered in onCreate for the ACTION_FINISH_ACTIVITY broadcast, only after the network
     * check passes.
     */
    private BroadcastReceiver finishReceiver = new FinishActivityReceiver2(this);
    /**
     * Created with the instance, so messages can be sent from onCreate before initViews, as
     * showErrorMessage does when there is no network.
     */
    Handler handler = new VodArchiveMessageHandler(this);
    DialogInterface.OnCancelListener cancelListener = new VodArchiveCancelListener(this);
    private PlaybackTracker.Listener playbackListener = new VodArchiveProgressListener(this);
    private final Runnable pendingRunnable = new NoOpRunnable(this);
    final NoticeDialogBuilder.NoticeListener callback = new FinishCallback(this);
    boolean stateFlag = false;

    final void updateWatermark() {
        // Acts only when vodInfo.watermark is 1, and then hides the watermark while either
        // buffering indicator is on screen. Otherwise visibility is left unchanged.
        if (vodInfo != null && vodInfo.watermark == 1) {
            if (!bufferProgress.isShown() && !bufferProgressTop.isShown()) {
                watermarkLayout.setVisibility(View.VISIBLE);
            } else {
                watermarkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs before any view exists: it only reads the intent, resets state and starts the load; the
     * layout is built later by initViews, which is why layoutReady starts false here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d("Test", "[Archive onCreate]");

        // The window pans instead of resizing when the soft keyboard opens, so the memo field
        // moves up while the player keeps its size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        layoutReady = false;
        active = true;

        prepareDelay = 1000;
        memoList = new ArrayList();
        memoListResult = new PlayerState();
        playlistIndex = 0;
        paused = false;
        memoPage = 1; // 초기 리스트 요청  페이지
        // One toast is reused through setText, so quick successive messages replace its text
        // rather than queueing new toasts.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        lastMessage = null;
        Intent intent = getIntent();
        if (intent != null) {
            vodNumber = intent.getStringExtra("EXTRA_VIDEO_NUMBER");
            broadcasterId = intent.getStringExtra("EXTRA_BJ_ID");
            // Tab 1 is info, 2 chat, 3 memo; with 3, initDetailView loads the memo list as soon as
            // the detail view is built.
            selectedTab = intent.getIntExtra("EXTRA_VIDEO_TAB", 1);
        } else {
            finish();
        }

        // With no network the load never starts, the error goes through the handler as
        // MSG_ERROR_ANY, and finishReceiver stays unregistered.
        if (!NetworkUtil.isNetworkAvailable(getBaseContext())) {
            showErrorMessage(R.string.alert_network_unavailable);
        } else {
            loadVodInfo();
            registerReceiver(finishReceiver, new IntentFilter("ACTION_FINISH_ACTIVITY"));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        ActivityHelper.prepareActivity(this);
        super.onResume();
        resumed = true;

        // The tracker is started on every resume; resume is added only when messageMap holds
        // loaded chat, since onPause stopped and cleared the tracker.
        if (playbackTracker != null) {
            playbackTracker.start();
            if (messageMap != null) {
                playbackTracker.resume();
            }
        }

        updatePlayPauseButton();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered here and unregistered in onPause, so each resume pairs with exactly one
        // unregister.
        registerReceiver(headsetReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e(TAG, "onPause");
        resumed = false;
        paused = true;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        releaseWakeLock();
        // The wake lock is released first so the screen may turn off, and only a view not already
        // reporting STATE_PAUSED is paused.
        if (playerView != null && playerView.getState() != STATE_PAUSED) {
            playerView.pause();
        }

        // Stop and clear here mirror the start and resume done in onResume.
        if (playbackTracker != null) {
            playbackTracker.stop();
            playbackTracker.clear();
        }
        unregisterReceiver(headsetReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.e(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        Logger.d(TAG, "onDestory()");

        // release(true) runs before the reference is dropped; later callbacks that test playerView
        // for null then skip their work.
        if (playerView != null) {
            playerView.release(true);
            playerView = null;
        }

        // Interrupting only signals the chat thread; releaseResources then drops the reference.
        if (chatThread != null) {
            chatThread.interrupt();
        }

        // Queued messages and runnables are removed before releaseResources nulls the views and
        // adapters they would touch.
        removeHandlerMessages();
        releaseResources();

        // 네트워크가 없으면 등록되지 않은 상태로 종료된다
        try {
            unregisterReceiver(finishReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open report page and only otherwise leaves the activity.
        if (reportController != null && reportController.isReportShowing()) {
            reportController.closeReport();
        } else {
            super.onBackPressed();
        }
    }

    private void removeHandlerMessages() {

        // 수신 메시지 제거
        if (handler != null) {
            // Posted runnables are matched by identity, so these fields must hold the same
            // instances that were posted; then each listed message id is removed.
            handler.removeCallbacks(seekCheckRunnable);
            handler.removeCallbacks(hideVolumeRunnable);
            handler.removeCallbacks(updateRunnable);

            if (handler.hasMessages(MSG_SEEK_TO_START)) {
                handler.removeMessages(MSG_SEEK_TO_START);
            }
            if (handler.hasMessages(MSG_SHOW_CONTROLS)) {
                handler.removeMessages(MSG_SHOW_CONTROLS);
            }
            if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
                handler.removeMessages(MSG_HIDE_CONTROLS);
            }
            if (handler.hasMessages(MSG_COMPLETED)) {
                handler.removeMessages(MSG_COMPLETED);
            }
            if (handler.hasMessages(MSG_REFRESH_LAYOUT)) {
                handler.removeMessages(MSG_REFRESH_LAYOUT);
            }
            if (handler.hasMessages(MSG_VIDEO_INFO)) {
                handler.removeMessages(MSG_VIDEO_INFO);
            }
            if (handler.hasMessages(MSG_ERROR_ANY)) {
                handler.removeMessages(MSG_ERROR_ANY);
            }
            if (handler.hasMessages(MSG_CHAT_LOADED)) {
                handler.removeMessages(MSG_CHAT_LOADED);
            }
            if (handler.hasMessages(MSG_MEMO_LIST_LOADED)) {
                handler.removeMessages(MSG_MEMO_LIST_LOADED);
            }
            if (handler.hasMessages(MSG_MEMO_LOAD)) {
                handler.removeMessages(MSG_MEMO_LOAD);
            }

            if (handler.hasMessages(MSG_SURFACE_CREATED)) {
                handler.removeMessages(MSG_SURFACE_CREATED);
            }
            if (handler.hasMessages(MSG_RELOAD)) {
                handler.removeMessages(MSG_RELOAD);
            }
            if (handler.hasMessages(MSG_PLAY)) {
                handler.removeMessages(MSG_PLAY);
            }
            if (handler.hasMessages(MSG_SYNC_VOLUME)) {
                handler.removeMessages(MSG_SYNC_VOLUME);
            }
        }
    }

    /**
     * Activity 파괴시 보관하던 객체를 정리한다.
     */
    private void releaseResources() {
        // Runs last in onDestroy, after the handler queue has been emptied, so nothing still
        // queued reads these nulls.
        vodInfo = null;
        chatThread = null;
        messageMap = null;
        surfaceHolder = null;
        memoList = null;
        memoListResult = null;
        playlist = null;
        messageMap = null;
        lastMessage = null;
        chatAdapter = null;
        memoAdapter = null;
        playbackTracker = null;

        loadingDialog = null;

        playingTimeText = null;
        playerContainer = null;
        controlArea = null;
        centerControlArea = null;
        controlAreaReal = null;
        controllerContainer = null;
        playerViewLayout = null;
        volumeLayout = null;
        playPauseButton = null;

        powerManager = null;
        wakeLock = null;

        playbackListener = null;
        seekBar = null;
        loadingDialog = null;
        remainTimeText = null;

        volumeImage = null;
        volumeSeekBar = null;
        volumeButton = null;

        // Detail View
        bottomListLayout = null;
        chatDataLayout = null;
        chatEmptyLayout = null;
        chatEmptyText = null;
        chatTabLayout = null;
        chatTabText = null;
        chatLoadingInfoText = null;
        chatLoadingText = null;
        chatProgressLayout = null;

        archiveControlLayout = null;
        infoCategoryText = null;
        infoDateText = null;
        infoIdText = null;
        infoDataLayout = null;
        infoNicknameText = null;
        infoTitleText = null;
        infoViewerCountText = null;
        infoTabLayout = null;
        infoTabText = null;

        memoDataLayout = null;
        memoEditText = null;
        memoEmptyLayout = null;
        memoEmptyText = null;
        memoTabLayout = null;
        memoTabText = null;
        memoProgress = null;
        memoSendButton = null;

        // 컨트롤러 레이아웃
        expireDeleteLayout = null;
        expireDeleteText = null;
        commentButton = null;

        nextButton = null;
        prevButton = null;
        bufferProgress = null;
        bufferProgressTop = null;

        cancelListener = null;
        // These three are final, so they are emptied in place rather than set to null; chatItems
        // is also the list the chat adapter was given.
        chatIndexMap.clear();
        chatPositionIndexMap.clear();
        chatListView = null;
        chatItems.clear();

        detailView = null;
        footerView = null;
        memoListView = null;
        playlistInfoText = null;
        playlistPositionText = null;

        headsetReceiver = null;
        updateRunnable = null;
        rotateButton = null;
        currentUrl = null;
        landscapeContainer = null;
        portraitContainer = null;
        landscapeBlankSpace = null;
    }

    /**
     * Each call starts a new VodUrlLoadThread; handleLoadResult is the entry that brings a status
     * code and bundle onto the UI thread.
     */
    private void loadVodInfo() {
        (new VodUrlLoadThread(this)).start();
    }

    /**
     * Callable from a worker thread: ShowDialogRunnable2 receives the status code and bundle and
     * runs on the UI thread.
     */
    void handleLoadResult(int statusCode, Bundle bundle) {
        runOnUiThread(new ShowDialogRunnable2(this, statusCode, bundle));
    }

    /**
     * Builds the full player screen. It calls setContentView itself, so it must run on the UI
     * thread, and it sets layoutReady first so configuration and key handling switch to the real
     * views.
     */
    final void initViews() {

        layoutReady = true;
        setContentView(R.layout.vod_archive_player);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bufferProgress = (ProgressBar) findViewById(R.id.buffer_progress);
        bufferProgressTop = (ProgressBar) findViewById(R.id.buffer_progress_top);

        loadingDialog = new LoadingDialog(this);

        playerContainer = (RelativeLayout) findViewById(R.id.player_container);
        playerViewLayout = (LinearLayout) findViewById(R.id.player_view_layout);
        // The system UI visibility listener is absent on older platforms; the catches let the
        // screen build there without it.
        try {
            playerViewLayout.setOnSystemUiVisibilityChangeListener(new VodSystemUiVisibilityListener(this));
        } catch (NoClassDefFoundError e) {
            // no op
        } catch (NoSuchMethodError e) {
            // no op
        } catch (Exception e) {
            // no op
        }

        titleText = (TextView) findViewById(R.id.player_title);
        titleText.setText(vodTitle);
        dropdownMenu = (HorizontalScrollView) findViewById(R.id.player_dropdown_menu);
        menuButton = (ImageView) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(this);

        followButton = (ImageButton) findViewById(R.id.follow_button);
        followButton.setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        shareCoverLayout = (LinearLayout) findViewById(R.id.share_cover_layout);

        // menuVisibleByDefault becomes false only when the user collapses the menu with the menu
        // button.
        if (!menuVisibleByDefault) {
            hideDropMenu();
        }
        // Expire Delete Layout
        expireDeleteLayout = (LinearLayout) findViewById(R.id.archive_vod_expire_delete_layout);
        expireDeleteText = (TextView) findViewById(R.id.archive_vod_expire_delete_txt);
        playlistPositionText = (TextView) findViewById(R.id.play_list_positon_text);
        // Controller layout
        centerControlArea = (LinearLayout) findViewById(R.id.player_controll_area_center);
        controlArea = (LinearLayout) findViewById(R.id.player_control_area);
        controlAreaReal = (LinearLayout) findViewById(R.id.player_control_area_real);
        controllerContainer = (RelativeLayout) findViewById(R.id.vod_player_controller_container);
        volumeLayout = (LinearLayout) findViewById(R.id.vod_player_volume_control_layout);

        prevButton = (Button) findViewById(R.id.player_control_prev_btn);
        nextButton = (Button) findViewById(R.id.player_control_next_btn);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        playlistInfoText = (TextView) findViewById(R.id.vod_playlist_info_txt);

        // The tracker reports through playbackListener; onPause, onResume, item changes and
        // onPrepareComplete stop, clear and restart it.
        playbackTracker = new PlaybackTracker(playbackListener);
        playbackTracker.start();

        volumeImage = (ImageButton) findViewById(R.id.vod_player_volume_img);
        volumeImage.setOnClickListener(this);

        playPauseButton = (Button) findViewById(R.id.player_control_btn);
        playPauseButton.setOnClickListener(this);
        volumeButton = (ImageButton) findViewById(R.id.vod_player_volume_btn);
        volumeButton.setOnClickListener(this);

        // keeps the screen bright while playing video
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; togglePlayPause acquires it on play and releases it on
        // pause, and onPause and the end of the playlist release it too.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);

        playingTimeText = (TextView) findViewById(R.id.text_playing_time);
        remainTimeText = (TextView) findViewById(R.id.text_remain_time);

        // The volume bar spans 0 to the music stream's maximum step, so its progress values are
        // stream volume steps that updateVolumeIcon can classify.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        volumeSeekBar = (SeekBar) findViewById(R.id.vod_player_volume_seek_bar);
        volumeSeekBar.setMax(maxVolume);
        volumeSeekBar.setProgress(currentVolume);
        volumeSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener2(this));
        updateVolumeIcon(currentVolume);

        // seek bar
        seekBar = (SeekBar) findViewById(R.id.player_seek_bar);
        // Position progress is in thousandths of the duration; onProgressChanged converts it back
        // to milliseconds.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(this);

        playerView = (VodArchivePlayerView) findViewById(R.id.vodplayer_view);
        playerView.setCallback(this);
        playerViewLayout.setOnTouchListener(this);
        playerView.setOnCompletionListener(this);
        playerView.setOnErrorListener(this);
        playerView.setOnVideoSizeChangedListener(this);
        playerView.setMute(muted);

        // The holder kept here is resized by applyRatioMode through setFixedSize.
        surfaceHolder = playerView.getHolder();
        orientation = getResources().getConfiguration().orientation;

        // detailView and its controls must exist before applyOrientationLayout below, which adds
        // detailView to a container and moves controlAreaReal; the containers, commentButton and
        // shareCoverLayout are assigned before that call as well.
        initDetailView();
        portraitContainer = (LinearLayout) findViewById(R.id.webview_container_portrait);
        landscapeContainer = (LinearLayout) findViewById(R.id.webview_container_landscape);
        landscapeBlankSpace = (LinearLayout) findViewById(R.id.webview_landscape_blank_space);

        rotateButton = (ImageButton) findViewById(R.id.rotate_button);
        rotateButton.setOnClickListener(this);

        reportButton = (ImageButton) findViewById(R.id.report_button);
        reportButton.setOnClickListener(this);

        resizeButton = (ImageButton) findViewById(R.id.resize_button);
        resizeButton.setOnClickListener(this);

        commentButton = (Button) findViewById(R.id.btn_video_comment);
        commentButton.setOnClickListener(this);

        // default resize.
        watermarkLayout = (LinearLayout) findViewById(R.id.watermark_layout);
        watermarkView = (ImageView) findViewById(R.id.watermark);
        // The watermark starts at full size; applyRatioMode later gives it the same size as the
        // video surface.
        setWatermarkSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        displayHeight = wm.getDefaultDisplay().getHeight();

        int orientation = getResources().getConfiguration().orientation;
        applyOrientationLayout(orientation);

        RelativeLayout.LayoutParams detailLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        updatePlaylistControls(true);

        // Without vodInfo the error message is queued; otherwise the info tab, chat and delete
        // state are filled in.
        if (vodInfo == null) {
            showErrorMessage(R.string.alert_playing_error_occured);
        } else {
            updateInfoViews();
        }

        // loadFollowState does nothing when no login cookie is stored.
        reportController = new ReportWebViewController(this);
        loadFollowState();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Before initViews the views used below do not exist, so the change is ignored.
        if (layoutReady) {
            orientation = newConfig.orientation;

            applyOrientationLayout(newConfig.orientation);

            // The layout refresh is queued, so it runs after the rest of this method has updated
            // containers and tabs.
            handler.sendEmptyMessage(MSG_REFRESH_LAYOUT);

            // Tab colours differ by orientation; false keeps the memo list from reloading on every
            // rotation.
            updateTabLayout(false);

            // In landscape the centre play controls stay hidden while the detail panel is open
            // over the video.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (landscapeContainer.getVisibility() == View.VISIBLE) {
                    centerControlArea.setVisibility(View.INVISIBLE);
                } else {
                    centerControlArea.setVisibility(View.VISIBLE);
                }
            } else {
                centerControlArea.setVisibility(View.VISIBLE);
            }

            refreshShareText();
        }
    }

    /**
     * Thresholds use integer halving: with a maximum of 15, 0 is mute, 1 to 7 half and 8 to 15
     * full. A negative volume matches no branch and leaves the icons unchanged.
     */
    void updateVolumeIcon(int volume) {
        if (volume == 0) {
            volumeButton.setBackgroundResource(R.drawable.selector_player_volume_state_btn_mute);
            volumeImage.setBackgroundResource(R.drawable.selector_player_volume_btn3);
        } else if (volume > 0 && volume <= maxVolume / 2) {
            volumeButton.setBackgroundResource(R.drawable.selector_player_volume_state_btn_half);
            volumeImage.setBackgroundResource(R.drawable.selector_player_volume_btn2);
        } else if (volume > maxVolume / 2) {
            volumeButton.setBackgroundResource(R.drawable.selector_player_volume_state_btn_full);
            volumeImage.setBackgroundResource(R.drawable.selector_player_volume_btn1);
        }
    }

    /**
     * Keeps the screen on during video playback
     */
    private void acquireWakeLock() {
        // The isHeld checks keep at most one hold, so a single release lets the screen turn off
        // again even after play was pressed repeatedly.
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Lets the screen turn off again
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * The view's STATE_PLAYING pauses; its STATE_PAUSED and this class's STATE_PAUSED resume;
     * STATE_IDLE and STATE_SURFACE_LOST start playback anew. Every state other than STATE_PLAYING
     * takes the wake lock, even one matching none of these, such as STATE_PREPARING.
     */
    private void togglePlayPause() {

        if (playerView != null) {
            // pause / resume 처리
            int playerStatus = playerView.getState();

            if (playerStatus == VodArchivePlayerView.STATE_PLAYING) {
                playerView.pause();

                // 화면이 잠기도록 (디바이스의 설정에 따라 다름, 강제로 잠금하는 것이 아님)
                releaseWakeLock();
            } else {
                if (playerStatus == VodArchivePlayerView.STATE_PAUSED || playerStatus == STATE_PAUSED) {
                    playerView.resume();
                } else if (playerStatus == VodArchivePlayerView.STATE_IDLE || playerStatus == VodArchivePlayerView.STATE_SURFACE_LOST) {
                    startPlayback();
                }

                // 화면이 잠기지못하게 (디바이스의 설정에 따라 다름, 강제로 잠금하는 것이 아님)
                acquireWakeLock();
            }

            updatePlayPauseButton();
        }
    }

    final void updatePlayPauseButton() {
        // Posted with runOnUiThread, so player callbacks arriving on other threads can call it.
        runOnUiThread(new PlayButtonIconRunnable(this));
    }

    final void showControls() {
        if (handler == null) {
            return;
        }

        // Each call replaces any pending hide with a fresh one, so the controls stay 7000 ms after
        // the latest show.
        if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }

        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY);

        Animation a = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        a.setAnimationListener(new ClearFullscreenFlagListener(this));
        controllerContainer.startAnimation(a);
        controllerContainer.setVisibility(View.VISIBLE);
        // Landscape with the detail panel open keeps the centre controls invisible, the same rule
        // onConfigurationChanged and showPlaylistPanel follow.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (landscapeContainer.getVisibility() == View.VISIBLE) {
                centerControlArea.setVisibility(View.INVISIBLE);
            } else {
                centerControlArea.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                centerControlArea.setVisibility(View.VISIBLE);
            }
        } else {
            centerControlArea.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            centerControlArea.setVisibility(View.VISIBLE);
        }
        controlArea.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        archiveControlLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        controlAreaReal.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        controlArea.setVisibility(View.VISIBLE);
        archiveControlLayout.setVisibility(View.VISIBLE);
        controlAreaReal.setVisibility(View.VISIBLE);
        // The drop menu returns with the controls only if the user has not collapsed it.
        if (menuVisibleByDefault) {
            showDropMenu();
        }
    }

    final void hideControls() {
        if (handler == null) {
            return;
        }

        if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }

        // Only the fade-out starts here; one Animation object serves both views, and
        // ControlsHideAnimationListener handles what follows it.
        Animation a = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        a.setAnimationListener(new ControlsHideAnimationListener(this));
        controllerContainer.startAnimation(a);
        controlAreaReal.startAnimation(a);

    }

    private void showVolumeControl() {
        volumeLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        volumeLayout.setVisibility(View.VISIBLE);

        // Removing before reposting pushes the 3000 ms auto-hide forward on every show.
        handler.removeCallbacks(hideVolumeRunnable);
        handler.postDelayed(hideVolumeRunnable, VOLUME_HIDE_DELAY);
    }

    private void hideVolumeControl() {

        volumeLayout.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        volumeLayout.setVisibility(View.GONE);

        handler.removeCallbacks(hideVolumeRunnable);
    }

    private void showPlaylistPanel() {
        // Opening the panel hides the centre controls and the playlist info text but keeps the
        // bottom control strips visible.
        landscapeContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
        landscapeContainer.setVisibility(View.VISIBLE);

        centerControlArea.setVisibility(View.INVISIBLE);
        playlistInfoText.setVisibility(View.INVISIBLE);
        controlArea.setVisibility(View.VISIBLE);
        archiveControlLayout.setVisibility(View.VISIBLE);
        controlAreaReal.setVisibility(View.VISIBLE);
    }

    private void hidePlaylistPanel() {

        Animation a = AnimationUtils.loadAnimation(this, R.anim.push_down_out);

        landscapeContainer.startAnimation(a);

        landscapeContainer.setVisibility(View.INVISIBLE);

        // MSG_SHOW_CONTROLS is queued so the controls reappear after the panel closes; the centre
        // area is restored at once only if the controller is already shown.
        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);

        if (controllerContainer.getVisibility() == View.VISIBLE) {
            centerControlArea.setVisibility(View.VISIBLE);
            controlArea.setVisibility(View.VISIBLE);
            archiveControlLayout.setVisibility(View.VISIBLE);
            controlAreaReal.setVisibility(View.VISIBLE);
        }
    }

    final void updateRatioFlag() {
        Logger.d(TAG, "setIsRatioFlag");

        if (playerView != null) {
            // Until a video size is known nothing changes, leaving ratioMode at its current value.
            if (videoWidth == 0 && videoHeight == 0) {
                Logger.d(TAG, "setIsRatioFlag :: if(mVodInfoVideoWidth == 0 && mVodInfoVideoHeight == 0){ == return");
            } else {
                // Integer division decides 16:9. 1280x720 gives 1280/16*9 = 720, a match. 854x480
                // gives 53*9 = 477, no match, and as 854 is not among the sizes listed below it
                // becomes 4:3. The listed sizes are width 858 at any height, 848x480 and 720x400.
                if (videoWidth != 0 && videoHeight != 0 && ((videoWidth / 16) * 9) == videoHeight) {
                    ratioMode = RATIO_MODE_16_9;
                    Logger.d(TAG, "RATIO_16_9");
                } else if ((videoWidth == 858) || (videoWidth == 848 && videoHeight == 480) || (videoWidth == 720 && videoHeight == 400)) {
                    ratioMode = RATIO_MODE_16_9;
                } else {
                    ratioMode = RATIO_MODE_4_3;
                    Logger.d(TAG, "RATIO_4_3");
                }

                // aspectRatio follows the detected mode, and the resize button icon is refreshed
                // on the UI thread.
                aspectRatio = ratioMode;
                updateRatioButton();
            }
        }
    }

    private void applyOrientationLayout(int orientation) {
        // detailView is a single view that can have only one parent, so both containers are
        // emptied before it is added to one of them.
        portraitContainer.removeAllViews();
        landscapeContainer.removeAllViews();

        // 공유 레이아웃 다시 생성
        shareView = new ShareLayout(this);

        // A new ShareLayout replaces the old one on every orientation change, which is why
        // refreshShareText copies shareText back into it afterwards.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        shareView.setLayoutParams(params);
        shareCoverLayout.removeAllViews();
        shareCoverLayout.addView(shareView);

        int containerHeight;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // In portrait the share cover and the player container get a height of three quarters
            // of the display width; a 1080-pixel-wide display gives 810.
            int portraitHeight = getWindowManager().getDefaultDisplay().getWidth() * 3 / 4;
            ViewGroup.LayoutParams portraitLayoutParams = shareCoverLayout.getLayoutParams();
            portraitLayoutParams.height = portraitHeight;
            shareCoverLayout.setLayoutParams(portraitLayoutParams);

            landscapeContainer.setVisibility(View.INVISIBLE);
            portraitContainer.setVisibility(View.VISIBLE);
            portraitContainer.addView(detailView);
            commentButton.setVisibility(View.GONE);
            // setSystemUiVisibility(0) asks for the normal system bars; the call is missing on
            // older platforms, hence the catches.
            try {
                playerViewLayout.setSystemUiVisibility(0);
            } catch (NoClassDefFoundError e) {
                // no op
            } catch (NoSuchMethodError e) {
                // no op
            } catch (Exception e) {
                // no op
            }

            // In both orientations controlAreaReal leaves archiveControlLayout if it is there and
            // joins controlArea if absent, so it keeps one parent and starts in the bar under the
            // video.
            if (controlAreaReal != null && archiveControlLayout.findViewById(R.id.player_control_area_real) != null) {
                archiveControlLayout.removeView(controlAreaReal);
            }

            if (controlAreaReal != null && (controlArea.findViewById(R.id.player_control_area_real) == null)) {
                controlArea.addView(controlAreaReal);
            }
            commentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_vod_tab_btn_on));
            containerHeight = portraitHeight;
        } else {
            // In landscape the detail view is placed but hidden; it appears only when the comment
            // button opens the panel.
            portraitContainer.setVisibility(View.INVISIBLE);
            landscapeContainer.setVisibility(View.INVISIBLE);
            landscapeContainer.addView(detailView);
            commentButton.setVisibility(View.VISIBLE);

            volumeButton.setVisibility(View.VISIBLE);
            if (controlAreaReal != null && archiveControlLayout.findViewById(R.id.player_control_area_real) != null) {
                archiveControlLayout.removeView(controlAreaReal);
            }
            if (controlAreaReal != null && (controlArea.findViewById(R.id.player_control_area_real) == null)) {
                controlArea.addView(controlAreaReal);
            }
            commentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_vod_tab_btn_on));
            containerHeight = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        // Portrait uses the computed height, landscape fills the parent.
        LinearLayout.LayoutParams videoContainerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, containerHeight);
        playerContainer.setLayoutParams(videoContainerLayoutParams);
    }

    void applyRatioMode(int mode) {
        Logger.d(TAG, "currentRatioMode : " + mode);

        if (playerView == null) {
            return;
        }

        int nSurfaceWidth = playerView.getVideoWidth();

        Logger.i(TAG, "videoWidth " + nSurfaceWidth);
        // The width comes from the player view until onVideoSizeChanged has stored one; the stored
        // width wins once known, and with neither the layout is left alone.
        if (nSurfaceWidth == 0 && this.videoWidth == 0) {
            return;
        } else if (this.videoWidth != 0) {
            nSurfaceWidth = this.videoWidth;
        }

        int nNewSurfaceViewHeight;
        // Modes 0 and 1 derive the height from the width; mode 2 and any other value fill the
        // parent in both directions.
        switch (mode) {
            case RATIO_MODE_4_3:
                nNewSurfaceViewHeight = (nSurfaceWidth * 3) / 4;
                break;
            case RATIO_MODE_16_9:
                nNewSurfaceViewHeight = (nSurfaceWidth * 9) / 16;
                break;
            case 2:
                nNewSurfaceViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                nSurfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            default:
                nNewSurfaceViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                nSurfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }

        // A width of 1 rounds the height to 0 in both ratios; the surface then fills the parent
        // instead.
        if (nNewSurfaceViewHeight == 0) {
            nNewSurfaceViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            nSurfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        Logger.i(TAG, "nNewSurfaceViewHeight " + nNewSurfaceViewHeight);
        // mode 2 fills the whole screen
        if (mode != 2 && nNewSurfaceViewHeight != 0) {
            // The surface is scaled to the display height, then limited by its width. On a
            // 1920x1080 display with width 1280, 16:9 gives height 720 and width 1280*1080/720 =
            // 1920, which fits, so width 1920 and the height fills; 4:3 gives height 960 and width
            // 1440. On 1080x1920, 16:9 gives width 3413, too wide, so the height becomes
            // 1080*1920/3413 = 607 and the width fills.
            Display display = getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();

            nSurfaceWidth = (nSurfaceWidth * height) / nNewSurfaceViewHeight;
            if (nSurfaceWidth > width) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                nNewSurfaceViewHeight = (width * height) / nSurfaceWidth;
                nSurfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                nNewSurfaceViewHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        // The view, the watermark layout and the holder all receive the same size, so the
        // watermark layout matches the surface.
        setSurfaceLayoutParams(nSurfaceWidth, nNewSurfaceViewHeight);
        setWatermarkSize(nSurfaceWidth, nNewSurfaceViewHeight);

        Logger.i(TAG, "nNewSurfaceViewWidth " + nSurfaceWidth);
        Logger.i(TAG, "nNewSurfaceViewHeight " + nNewSurfaceViewHeight);

        if (surfaceHolder != null) {
            surfaceHolder.setFixedSize(nSurfaceWidth, nNewSurfaceViewHeight);
        }
    }

    private void setSurfaceLayoutParams(int nWidth, int nHeight) {
        if (playerView != null) {
            LinearLayout.LayoutParams lp = null;

            lp = new LinearLayout.LayoutParams(nWidth, nHeight);
            lp.gravity = Gravity.CENTER;

            playerView.setLayoutParams(lp);
        }
    }

    /**
     * set watermark size (resize)
     */
    private void setWatermarkSize(int nWidth, int nHeight) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) watermarkLayout.getLayoutParams();

        lp.width = nWidth;
        lp.height = nHeight;

        watermarkLayout.setLayoutParams(lp);

        // The image follows the orientation field, which onConfigurationChanged updates before any
        // layout refresh.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                watermarkView.setImageResource(R.drawable.watermark_portrait);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                watermarkView.setImageResource(R.drawable.watermark_landscape);
                break;
            default:
                break;
        }
    }

    private void showErrorMessage(int msgId) {
        if (!handler.hasMessages(MSG_ERROR_ANY)) {
            Message message = new Message();
            message.what = MSG_ERROR_ANY;
            message.arg1 = msgId;

            handler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vod_player_volume_img:

                // Tapping the volume image sets the music stream to 0 with no flags, so no system
                // volume panel appears, then syncs the bar and icons.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                volumeSeekBar.setProgress(0);
                updateVolumeIcon(0);
                break;

            // 드랍 메뉴 보였다 안보였다
            case R.id.menu_button:
                // The auto-hide is cancelled and rescheduled, so the controls stay 7000 ms after a
                // menu toggle.
                if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                }

                if (!dropdownMenu.isShown()) {
                    // The choice is remembered in menuVisibleByDefault, which showControls and
                    // initViews read.
                    menuVisibleByDefault = true;
                    showDropMenu();
                } else {
                    menuVisibleByDefault = false;
                    hideDropMenu();
                }

                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY);
                break;

            case R.id.report_button:
                onReportClicked();
                break;

            case R.id.resize_button:
                toggleRatioMode();
                break;

            case R.id.rotate_button:
                toggleRotationLock();
                break;

            case R.id.follow_button:
                // The menu collapses right after the tap whether or not a follow request starts.
                followBroadcaster();
                hideDropMenu();
                break;

            case R.id.share_button:
                // The broadcaster id, video number and title go to ShareHelper, then the drop menu
                // collapses.
                ShareHelper.getInstance(this).shareVod(broadcasterId, vodNumber, vodTitle);
                hideDropMenu();
                break;

            case R.id.vod_player_volume_btn:
                if (volumeLayout.getVisibility() != View.VISIBLE) {
                    showVolumeControl();
                } else {
                    hideVolumeControl();
                }
                break;

            case R.id.btn_video_comment:

                // Where controlAreaReal sits tells whether the panel is open. Inside
                // archiveControlLayout means open, so the tap closes the panel and moves the strip
                // back to controlArea; otherwise the strip moves into the panel and the panel
                // opens. The strip always leaves one parent before joining the other.
                if (archiveControlLayout.findViewById(R.id.player_control_area_real) != null) {
                    hidePlaylistPanel();
                    if (controlAreaReal != null && archiveControlLayout.findViewById(R.id.player_control_area_real) != null) {
                        archiveControlLayout.removeView(controlAreaReal);
                    }
                    if (controlAreaReal != null && (controlArea.findViewById(R.id.player_control_area_real) == null)) {
                        controlArea.addView(controlAreaReal);
                    }
                    commentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_vod_tab_btn_on));
                } else {
                    if (controlAreaReal != null && controlArea.findViewById(R.id.player_control_area_real) != null) {
                        controlArea.removeView(controlAreaReal);
                    }
                    if (controlAreaReal != null && (archiveControlLayout.findViewById(R.id.player_control_area_real) == null)) {
                        archiveControlLayout.addView(controlAreaReal);
                    }
                    showPlaylistPanel();
                    commentButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_vod_tab_btn_off));
                }
                break;

            case R.id.player_control_prev_btn: // 이전 VOD
                playPreviousVideo();
                break;
            case R.id.player_control_btn:
                togglePlayPause();
                break;

            case R.id.player_control_next_btn: // 다음 VOD
                playNextVideo();
                break;

            case R.id.archive_info_layout_btn:
                // Tabs are 1 info, 2 chat, 3 memo; true asks updateTabLayout to reload the memo
                // list when the memo tab is the one selected.
                selectedTab = 1;
                updateTabLayout(true);
                break;
            case R.id.archive_chat_layout_btn:
                selectedTab = 2;
                updateTabLayout(true);
                break;
            case R.id.archive_memo_layout_btn:
                selectedTab = 3;
                updateTabLayout(true);
                break;

            case R.id.archive_memo_send_btn:
                // The memo is trimmed first, so one of only spaces counts as empty and shows the
                // hint toast instead of being sent.
                String memo = memoEditText.getText().toString().trim();
                if (TextUtils.isEmpty(memo)) {
                    toast.setText(getString(R.string.archive_memo_send_edit_hint));
                    toast.show();
                    return;
                }

                sendMemo(memo);
                break;
            default:
                break;
        }
    }

    /**
     * Returning true for both key down and key up means onKeyDown never receives these keys.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // media and headset keys are swallowed
        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_REWIND) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;

        // Before initViews, audioManager and the volume views are not set, so keys get default
        // handling.
        if (!layoutReady) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:

                // The music stream is changed here with flags 0 and isHandled stays true, so the
                // system neither changes the volume again nor shows its own panel.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);

                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                // show volume control
                if (volumeLayout.getVisibility() != View.VISIBLE) {
                    showVolumeControl();
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);

                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

                // show volume control
                if (volumeLayout.getVisibility() != View.VISIBLE) {
                    showVolumeControl();
                }
                break;

            default:
                isHandled = super.onKeyDown(keyCode, event);
                break;
        }

        return isHandled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;

        int action = event.getAction();
        int controlAreaHeight = controlArea.getHeight();
        // Only presses above the bottom control strip toggle the controls: with a 600-pixel player
        // area and a 100-pixel strip, a press at y 520 is ignored and one at y 300 toggles.
        float containerPosY = playerViewLayout.getHeight() - controlAreaHeight;
        float touchY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // check whether zone is off control or not
                if (touchY < containerPosY) {

                    // show or hide controls
                    if (controllerContainer.getVisibility() == View.VISIBLE) {
                        handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
                    } else {
                        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                    }
                }

            default:
                break;
        }

        // Returning false for ACTION_DOWN means the rest of that gesture is not delivered to this
        // listener.
        return ret;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Logger.i(TAG, "onError what " + what);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        showErrorMessage(R.string.alert_playing_error_occured);
        return false;
    }

    /**
     * video 해상도 바뀌면 호출됨.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.d(TAG, "onVideoSizeChanged = " + width + " / " + height);

        Logger.i(TAG, "mVodPlayer.isShown() " + playerView.isShown());
        // A zero width or height is ignored, but the loading dialog is still dismissed below.
        if (width != 0 && height != 0) {

            if (userSelectedRatio) {
                Log.d(TAG, "onVideoInfoReceived 유저가 해상도를 직접 선택한 경우 자동으로 변경되지 않는다.");
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                return;
            }

            // The size is stored for updateRatioFlag and applyRatioMode, then MSG_VIDEO_INFO is
            // queued.
            videoWidth = width;
            videoHeight = height;

            handler.sendEmptyMessage(MSG_VIDEO_INFO);
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // MSG_COMPLETED is queued before trying the next part.
        handler.sendEmptyMessage(MSG_COMPLETED);
        // With no next part, the play button, wake lock and controls move to the stopped state.
        if (!playNextVideo()) {
            updatePlayPauseButton();
            releaseWakeLock();
            handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
        }
    }

    private boolean playNextVideo() {
        boolean ret = false;

        // With 3 parts and playlistIndex 2, 3 > 3 is false, so the last part stays and false is
        // returned.
        if ((playlist != null) && (playlist.size() > (playlistIndex + 1))) {
            // The tracker is stopped and cleared and messageMap dropped, so the previous part's
            // chat is no longer matched to positions.
            if (playbackTracker != null) {
                playbackTracker.stop();
                playbackTracker.clear();
                messageMap = null;
            }

            playlistIndex++;

            UserInfo info = playlist.get(playlistIndex);
            currentUrl = info.streamUrl;
            startPlayback();

            updatePlaylistControls(false);
            // The running chat thread is interrupted and the list emptied before chat for the new
            // part's highlight range is loaded; stopBufferingCheck then runs on the UI thread.
            chatThread.interrupt();
            clearChat();
            loadChat(info.highlightStart, info.highlightEnd);
            stopBufferingCheck();

            ret = true;
        }

        return ret;
    }

    private boolean playPreviousVideo() {
        boolean ret = false;

        // At index 0 the test -1 >= 0 fails, so the first part stays and false is returned.
        if (playlist != null && (playlistIndex - 1) >= 0) {
            if (playbackTracker != null) {
                playbackTracker.stop();
                playbackTracker.clear();
                messageMap = null;
            }

            playlistIndex--;

            UserInfo info = playlist.get(playlistIndex);
            currentUrl = info.streamUrl;
            startPlayback();
            updatePlaylistControls(false);

            chatThread.interrupt();
            clearChat();
            loadChat(info.highlightStart, info.highlightEnd);
            stopBufferingCheck();

            ret = true;
        }

        return ret;
    }

    private void stopBufferingCheck() {
        runOnUiThread(new HideControlsRunnable2(this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress set by code passes through untouched.
        if (fromUser) {
            try {
                // The replayed chat is emptied on every drag step, since its rows belong to the
                // position being left.
                clearChat();
                chatCatchUp = false;

                int duration = playerView.getDuration();
                // long keeps the product in range: a 50-minute video is 3,000,000 ms, and times
                // 1000 would exceed the int maximum. With a 600,000 ms duration and progress 250
                // the target is 150,000, stepped back by one to 149,999.
                long newpos = ((long) duration * progress) / 1000L;
                if (newpos > 0) {
                    newpos -= 1;
                }

                playerView.seekTo((int) newpos); // set playing time

                seekPosition = (int) newpos;
            } catch (NullPointerException ne) {
                Logger.d(TAG, "NullPointerException", ne);

                // A missing player ends in onStopped, which queues the seek to start and the error
                // message.
                onStopped();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.d("seekbarevent", "onStartTrackingTouch~~!!");

        // While dragging, the pending auto-hide is cancelled; onStopTrackingTouch schedules a new
        // one.
        if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.d("seekbarevent", "onStopTrackingTouch~~!!");

        // The hide timer cancelled in onStartTrackingTouch is scheduled again here.
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY);

        // Buffer polling starts only while playing, measured from the position reached after the
        // seek.
        if (playerView != null && playerView.getState() == VodArchivePlayerView.STATE_PLAYING) {
            if (playerView != null) {
                bufferCheckPosition = playerView.getCurrentPosition();
            }

            Logger.v("seekbarevent", "mBufferCheckStandardPosion " + bufferCheckPosition);
            handler.post(seekCheckRunnable);
        }
    }

    @Override
    public void onReady() {
        Logger.d(TAG, "onPlayVideo()");
        // During a phone call playback does not start; an alert with exit set is shown instead, or
        // a toast while paused.
        if (!DeviceUtil.isCalling(this)) {
            startPlayback();
        } else {
            final String stringContent = getString(R.string.archive_calling_alert_txt);
            showAlert(stringContent, true);
        }
    }

    @Override
    public void onPlayVideo() {
    }

    @Override
    public void onPrepareComplete() {
        Logger.d(TAG, "onPrepareComplete()");

        // prepareDelay drops to 0 once preparation finishes; the seek to start, the play button
        // refresh and the controls are queued, and the thumbnail removal is posted to the handler.
        prepareDelay = 0;
        handler.sendEmptyMessage(MSG_SEEK_TO_START);

        updatePlayPauseButton();

        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);

        if (playerView != null) {
            showThumbnail(false);
        }

        if (playbackTracker != null) {
            playbackTracker.start();
        }
    }

    @Override
    public void onStopped() {
        // A return to the start is queued before the error message.
        handler.sendEmptyMessage(MSG_SEEK_TO_START);
        showErrorMessage(R.string.alert_playing_error_occured);
    }

    @Override
    public void onPlaybackError() {

        showErrorMessage(R.string.alert_playing_error_occured);
    }

    /**
     * Returns a new list holding one ChatMessage per id in the bucket, in bucket order, or null
     * for a repeated position or a position without a bucket.
     */
    ArrayList getMessagesForPosition(int positionMil) {
        ArrayList messages = null;

        // A position equal to lastPosition returns null, so the same batch isn't delivered twice.
        // loadChat resets lastPosition to -1 whenever a new item starts.
        if (lastPosition == positionMil) {
            return null;
        }

        Logger.d(TAG, "positionMil : " + positionMil);
        // positionMap is raw, so the int key is boxed to Integer; buckets must be stored under
        // Integer keys to be found.
        ArrayList messageIds = (ArrayList) positionMap.get(positionMil);
        if (messageIds == null) {
            return null;
        } else {
            messages = new ArrayList();
        }

        for (Object id : messageIds) {
            messages.add((ChatMessage) messageMap.get(id));
        }

        return messages;
    }

    /**
     * Must run on the UI thread, because it notifies the adapter that displays the shared
     * chatItems list.
     */
    void appendChatMessages(ArrayList messages) {
        Iterator it = messages.iterator();
        while (it.hasNext()) {
            ChatMessage item = (ChatMessage) it.next();

            ChatItem chatItem = new ChatItem();

            String userId = item.getUserId();
            String userNick = item.getName();
            String msg = item.getMessage();
            float chatTime = item.getChatTime();

            int balloonType = item.getBalloonType();
            float balloonCount = item.getBalloonCount();

            // A message equal to the previous one in all four fields is skipped. The rest of this
            // batch is still processed and the adapter is notified below.
            if ((lastMessage != null) && TextUtils.equals(lastMessage.getUserId(), userId) && TextUtils.equals(lastMessage.getName(), userNick) && TextUtils.equals(lastMessage.getMessage(), msg) && (lastMessage.getChatTime() == chatTime)) {
                continue;
            } else {
                lastMessage = item;
            }

            // A nonzero balloonType wins over the flag checks, and its float balloonCount (the
            // star count, shown with the sender's nickname) is truncated; for example 3.7
            // becomes "3".
            if (balloonType != 0) {
                chatItem.type = balloonType;
                chatItem.grade = String.valueOf((int) balloonCount);
                chatItem.badge = userNick;
            } else if (item.getType() != 0) {
                // The getUserId value is compared with broadcasterId before any flag is tested.
                // Flag 32768 is tested before 32, so a message carrying both gets type 14.
                if (TextUtils.equals(broadcasterId, userId)) {
                    chatItem.type = 12;
                } else {
                    int type = item.getType();
                    if (MessageFlags.hasFlag(type, 32768)) {
                        chatItem.type = 14;
                    } else if (MessageFlags.hasFlag(type, 32)) {
                        chatItem.type = 13;
                    } else {
                        chatItem.type = 1;
                    }
                }
            } else {
                chatItem.type = 1;
            }

            chatItem.text = msg;
            // Chat time is in seconds as a float; 12.5 becomes 12500 ms.
            chatItem.time = (long) (chatTime * 1000);
            chatItem.nickname = userNick;

            chatItems.add(chatItem);
            Logger.d("archivechat", "userid : " + userId + " usernick : " + userNick + " msg : " + msg);
        }

        // The whole list is handed over again and the adapter notified once per batch, even when
        // every message in it was skipped.
        chatAdapter.setItems(chatItems);
        chatAdapter.notifyDataSetChanged();
    }

    final void dismissProgressDialog() {

        // dismiss throws IllegalArgumentException when the dialog's window is no longer attached;
        // that case is ignored.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            ;
        }
    }

    public void showMessage(String message) {
        runOnUiThread(new ShowToastRunnable(this, message));
    }

    public void showAlert(String message, boolean exit) {
        // While paused no dialog is opened; the message appears as a toast and the exit flag has
        // no effect.
        if (!paused) {
            runOnUiThread(new ShowAlertRunnable(this, message, exit));
        } else {
            toast.setText(message);
            toast.show();
        }
    }

    private void updateRatioButton() {
        runOnUiThread(new ScreenRatioIconRunnable(this));
    }

    private void showDropMenu() {
        dropdownMenu.setVisibility(View.VISIBLE);
        menuButton.setImageResource(R.drawable.selector_player_drop_menu_up); // 드랍메뉴 아이콘
    }

    final void hideDropMenu() {
        dropdownMenu.setVisibility(View.GONE);
        menuButton.setImageResource(R.drawable.selector_player_drop_menu_down); // 드랍메뉴 아이콘
    }

    public void openShareCover() {
        showShareCover(true);
    }

    public void showShareCover(boolean updateDescription) {

        shareVisible = true;
        shareCoverLayout.setVisibility(View.VISIBLE);

        if (updateDescription) {
            shareView.refreshShareButtons();
        }
    }

    public void hideShareCover() {

        shareVisible = false;
        // shareText is cleared so refreshShareText will not put it back after a rotation.
        shareText = null;
        shareView.setText(null);
        shareCoverLayout.setVisibility(View.GONE);

        // The keyboard is closed through the share view's window token, which belongs to this
        // activity's window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(shareView.getWindowToken(), 0);
    }

    private void refreshShareText() {
        Logger.d(TAG, "setShareText");

        // Text is restored only while the cover is open and text was set.
        if (shareVisible && shareText != null && shareView != null) {
            Logger.d(TAG, "mPresentSnsText : " + shareText);

            shareView.setText(shareText);
        }
    }

    private void followBroadcaster() {
        String userToken = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie));

        // An empty stored cookie means no login, so the login dialog opens instead.
        if ("".equals(userToken)) {
            showLoginDialog();
        } else {
            // 유저가 로그인 되어 있는 상태, 즐겨찾기 체크
            String userId = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_user_id));

            // broadcasterId는 영상의 소유자 ID
            if (TextUtils.equals(userId, broadcasterId)) {
                // Following your own video shows the alert built with id 113; an alert already
                // showing is not stacked.
                if (alertDialog == null || !alertDialog.isShowing()) {
                    alertDialog = new PlayerAlertBuilder(this, 113).create();
                    alertDialog.show();
                }
            } else {
                if (!followPending) {
                    (new Thread(new FavoriteToggleRunnable(this))).start();
                }
            }
        }
    }

    private void loadFollowState() {
        String userCookie = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie));

        // Without a cookie nothing is fetched or sent.
        if (!"".equals(userCookie)) {
            // The follow state is fetched once. After that, the cached result is replayed as a
            // follow-state or unfollow-state message.
            if (!followStateFetched) {
                (new Thread(new ReloadStatusRunnable(this))).start();
            } else {
                if (following) {
                    handler.sendEmptyMessage(MSG_FOLLOW_STATE);
                } else {
                    handler.sendEmptyMessage(MSG_UNFOLLOW_STATE);
                }
            }
        }
    }

    private void toggleRotationLock() {
        if (rotationLocked) {
            rotationLocked = false;
            // Unlocking drops keep-screen-on and lets the sensor choose the orientation again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            rotateButton.setImageResource(R.drawable.bt_rotateunlock);
            rotateButton.setBackgroundResource(R.drawable.bg_inactive);
        } else {
            rotationLocked = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int rotation;
            // getRotation exists from API level 8; older platforms use getOrientation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                rotation = display.getRotation();
            } else {
                rotation = display.getOrientation();
            }

            int screenOrientation = getResources().getConfiguration().orientation;

            // Portrait maps rotations 0 and 270 to portrait and 90 and 180 to reverse portrait;
            // landscape maps 0 and 90 to landscape and 180 and 270 to reverse landscape. Any other
            // configuration maps 0, 90, 180 and 270 to portrait, landscape, reverse portrait and
            // reverse landscape.
            if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    default:
                        break;
                }
            } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            } else {
                switch (rotation) {
                    case Surface.ROTATION_0:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    case Surface.ROTATION_90:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case Surface.ROTATION_180:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                        break;
                    case Surface.ROTATION_270:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                    default:
                        break;
                }
            }
            rotateButton.setImageResource(R.drawable.bt_rotatelock_active);
            rotateButton.setBackgroundResource(R.drawable.bg_active);
        }

        // 컨트롤러 감춤 시간 초기화
        if (handler.hasMessages(MSG_HIDE_CONTROLS)) {
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROL_HIDE_DELAY);
    }

    private void requestPlayerRefresh() {

        showLoadingDialog();

        // The loading dialog shows first, and only one MSG_RELOAD stays queued however often
        // playback is requested.
        if (handler.hasMessages(MSG_RELOAD)) {
            handler.removeMessages(MSG_RELOAD);
        }

        handler.sendEmptyMessage(MSG_RELOAD);
    }

    final void showLoadingDialog() {
        runOnUiThread(new ShowLoadingRunnable(this));
    }

    private void startPlayback() {
        showThumbnail(true);

        // The refresh runs unless the player is preparing or has lost its surface. The thumbnail
        // load above starts in either case.
        if (playerView != null && (playerView == null || playerView.getState() != VodArchivePlayerView.STATE_PREPARING && playerView.getState() != VodArchivePlayerView.STATE_SURFACE_LOST)) {
            requestPlayerRefresh();
        }
    }

    private void showThumbnail(boolean show) {
        // The thumbnail loads on a new thread; its removal is posted to the handler instead.
        if (show) {
            (new Thread(new LoadThumbnailRunnable(this))).start();
        } else if (!show) {
            handler.post(new RemoveThumbnailRunnable(this));
        }
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        Logger.d(TAG, "onSurfaceCreated");
        // Repeated surface callbacks collapse into one queued MSG_SURFACE_CREATED.
        if (handler.hasMessages(MSG_SURFACE_CREATED)) {
            handler.removeMessages(MSG_SURFACE_CREATED);
        }

        handler.sendEmptyMessage(MSG_SURFACE_CREATED);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * 영상 정보 수신 시 재생 화면 비율을 갱신한다.
     */
    public void onVideoInfoReceived(int srcWidth, int srcHeight, int speed) {
        if (playerView == null) {
            return;
        }
        if (userSelectedRatio) {
            Log.d(TAG, "onVideoInfoReceived 유저가 해상도를 직접 선택한 경우 자동으로 변경되지 않는다.");
            return;
        }
        Log.d(TAG, "onVideoInfoReceived = " + srcWidth + " / " + srcHeight + " / " + speed);

        LinearLayout.LayoutParams lp = null;
        // The view is reset to fill its parent before the ratio is detected again and
        // MSG_REFRESH_LAYOUT resizes it.
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        playerView.setLayoutParams(lp);

        updateRatioFlag();
        handler.sendEmptyMessage(MSG_REFRESH_LAYOUT);
    }

    private void toggleRatioMode() {
        // Flips between the two ratio modes; the layout follows through MSG_REFRESH_LAYOUT and the
        // button icon through updateRatioButton.
        if (ratioMode == RATIO_MODE_4_3) {
            ratioMode = RATIO_MODE_16_9;
        } else {
            ratioMode = RATIO_MODE_4_3;
        }

        handler.sendEmptyMessage(MSG_REFRESH_LAYOUT);
        updateRatioButton();
    }

    private void initDetailView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; applyOrientationLayout adds it to the portrait or landscape
        // container.
        detailView = inflater.inflate(R.layout.vod_player_detail_view, null);

        // Player Control Area

        archiveControlLayout = (LinearLayout) detailView.findViewById(R.id.archive_control_layout);
        infoTabLayout = (LinearLayout) detailView.findViewById(R.id.archive_info_layout_btn);

        chatTabLayout = (LinearLayout) detailView.findViewById(R.id.archive_chat_layout_btn);
        memoTabLayout = (LinearLayout) detailView.findViewById(R.id.archive_memo_layout_btn);
        bottomListLayout = (RelativeLayout) detailView.findViewById(R.id.archive_bottom_list_layout);

        infoTabLayout.setOnClickListener(this);
        chatTabLayout.setOnClickListener(this);
        memoTabLayout.setOnClickListener(this);

        infoTabText = (TextView) detailView.findViewById(R.id.archive_info_layout_txt);
        chatTabText = (TextView) detailView.findViewById(R.id.archive_chat_layout_txt);
        memoTabText = (TextView) detailView.findViewById(R.id.archive_memo_layout_txt);
        // Information
        infoDataLayout = (LinearLayout) detailView.findViewById(R.id.archive_info_data_layout);

        infoTitleText = (TextView) detailView.findViewById(R.id.archive_info_title_txt);
        infoNicknameText = (TextView) detailView.findViewById(R.id.archive_info_nickname_txt);
        infoIdText = (TextView) detailView.findViewById(R.id.archive_info_id_txt);
        infoDateText = (TextView) detailView.findViewById(R.id.archive_info_date_txt);
        infoViewerCountText = (TextView) detailView.findViewById(R.id.archive_info_viewer_cnt_txt);
        infoCategoryText = (TextView) detailView.findViewById(R.id.archive_info_category_txt);

        // Chat Message
        chatDataLayout = (RelativeLayout) detailView.findViewById(R.id.archive_chat_data_layout);
        chatEmptyLayout = (LinearLayout) detailView.findViewById(R.id.archive_chat_empty_layout);
        chatEmptyText = (TextView) detailView.findViewById(R.id.archive_chat_empty_txt);

        chatProgressLayout = (LinearLayout) detailView.findViewById(R.id.archive_chat_progress_layout);
        chatLoadingText = (TextView) detailView.findViewById(R.id.archive_chat_loading_txt);
        chatLoadingInfoText = (TextView) detailView.findViewById(R.id.archive_chat_loading_info_txt);

        chatListView = (ListView) detailView.findViewById(R.id.archive_chat_list);
        chatListView.setDividerHeight(0);

        chatListView.setFooterDividersEnabled(false);
        chatListView.setHeaderDividersEnabled(false);
        chatListView.setSmoothScrollbarEnabled(true);
        chatListView.setDrawSelectorOnTop(false);
        // ALWAYS_SCROLL keeps the newest replayed message in view as rows are added.
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        chatAdapter = new ChatAdapter(this, chatItems);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(new ChatScrollListener(this));

        // Memo
        memoDataLayout = (LinearLayout) detailView.findViewById(R.id.archive_memo_data_layout);

        memoEditText = (NEditText) detailView.findViewById(R.id.archive_memo_edit_text);
        memoEditText.addTextChangedListener(new CommentTextWatcher(this));

        memoEditText.setOnEditorActionListener(new CommentSubmitListener(this));
        memoEditText.setOnTouchListener(new CookieLoginTouchListener(this));
        memoSendButton = (Button) detailView.findViewById(R.id.archive_memo_send_btn);
        memoSendButton.setOnClickListener(this);

        memoEmptyLayout = (RelativeLayout) detailView.findViewById(R.id.archive_memo_empty_layout);
        memoEmptyText = (TextView) detailView.findViewById(R.id.archive_memo_empty_txt);
        memoProgress = (ProgressBar) detailView.findViewById(R.id.archive_memo_progress);

        memoListView = (ListView) detailView.findViewById(R.id.archive_memo_list);
        memoListView.setDividerHeight(0);

        footerView = inflater.inflate(R.layout.broad_more, null);
        footerView.findViewById(R.id.broad_more).setBackgroundDrawable(null);
        ((TextView) footerView.findViewById(R.id.more_text)).setText(getString(R.string.ptr_loading));
        ((TextView) footerView.findViewById(R.id.more_text)).setTextColor(Color.parseColor("#a8a8a8"));
        memoListView.addFooterView(footerView);

        memoAdapter = new MemoAdapter(this, memoList, broadcasterId, new MemoDeleteCallback(this));
        memoListView.setAdapter(memoAdapter);

        memoListView.setOnScrollListener(new ChatLoadMoreScrollListener(this));

        // With selectedTab 3 from the intent, this call loads the memo list right away.
        updateTabLayout(true);
    }

    private void updatePlaylistControls(boolean showTotalParts) {
        runOnUiThread(new FileListInfoRunnable(this, showTotalParts));
    }

    private void updateInfoViews() {

        infoTabLayout.setVisibility(View.VISIBLE);
        chatTabLayout.setVisibility(View.VISIBLE);
        memoTabLayout.setVisibility(View.VISIBLE);
        loadChat(highlightStart, highlightEnd);
        memoTabText.setText(getString(R.string.memo_cnt_tab, vodInfo.memoCount));
        infoTitleText.setText(vodTitle);
        // A non-empty nickname is shown and the id hidden; otherwise the broadcaster id is shown
        // and the nickname hidden.
        if (!TextUtils.isEmpty(nickname)) {
            // 닉네임이 있을경우 넣음
            infoNicknameText.setText(nickname);
            infoIdText.setVisibility(View.GONE);
        } else {
            infoIdText.setText(broadcasterId);
            infoNicknameText.setVisibility(View.GONE);
        }
        infoDateText.setText(vodInfo.date);
        infoViewerCountText.setText(getString(R.string.vod_view_cnt, vodInfo.viewCount));
        infoCategoryText.setText(vodInfo.category);

        // deleteState is checked before resolutionSupported, so a deleted video shows the delete
        // notice even when its resolution is also unsupported.
        if (!TextUtils.equals(deleteState, STATE_SHOW)) {
            playerViewLayout.setVisibility(View.GONE);
            expireDeleteLayout.setVisibility(View.VISIBLE);

            String deleteText = getString(R.string.vod_admin_delete);
            expireDeleteText.setText(deleteText);

        } else if (!resolutionSupported) {
            playerViewLayout.setVisibility(View.GONE);
            expireDeleteLayout.setVisibility(View.VISIBLE);
            String deleteText = getString(R.string.string_not_support_vod_resolution);
            expireDeleteText.setText(deleteText);
        }
    }

    private void updateTabLayout(boolean reloadMemo) {

        hideKeyboard();

        // Portrait uses drawable tab backgrounds, landscape translucent colours; the selected tab
        // gets white text in both.
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                bottomListLayout.setBackgroundColor(Color.parseColor("#2e2e2e"));
                switch (selectedTab) {
                    case 1:
                        infoTabLayout.setBackgroundResource(R.drawable.vod_tab_bg2);
                        chatTabLayout.setBackgroundResource(R.drawable.vod_tab_bg);
                        memoTabLayout.setBackgroundResource(R.drawable.vod_tab_bg);
                        infoTabText.setTextColor(Color.parseColor("#FFFFFF"));
                        chatTabText.setTextColor(Color.parseColor("#676767"));
                        memoTabText.setTextColor(Color.parseColor("#676767"));
                        break;
                    case 2:
                        infoTabLayout.setBackgroundResource(R.drawable.vod_tab_bg);
                        chatTabLayout.setBackgroundResource(R.drawable.vod_tab_bg2);
                        memoTabLayout.setBackgroundResource(R.drawable.vod_tab_bg);
                        infoTabText.setTextColor(Color.parseColor("#676767"));
                        chatTabText.setTextColor(Color.parseColor("#FFFFFF"));
                        memoTabText.setTextColor(Color.parseColor("#676767"));
                        break;
                    case 3:
                        infoTabLayout.setBackgroundResource(R.drawable.vod_tab_bg);
                        chatTabLayout.setBackgroundResource(R.drawable.vod_tab_bg);
                        memoTabLayout.setBackgroundResource(R.drawable.vod_tab_bg2);
                        infoTabText.setTextColor(Color.parseColor("#676767"));
                        chatTabText.setTextColor(Color.parseColor("#676767"));
                        memoTabText.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    default:
                        break;
                }
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                bottomListLayout.setBackgroundColor(Color.parseColor("#cc2e2e2e"));
                switch (selectedTab) {
                    case 1:
                        infoTabLayout.setBackgroundColor(Color.parseColor("#cc2e2e2e"));
                        chatTabLayout.setBackgroundColor(Color.parseColor("#e5000000"));
                        memoTabLayout.setBackgroundColor(Color.parseColor("#e5000000"));
                        infoTabText.setTextColor(Color.parseColor("#FFFFFF"));
                        chatTabText.setTextColor(Color.parseColor("#59FFFFFF"));
                        memoTabText.setTextColor(Color.parseColor("#59FFFFFF"));

                        break;
                    case 2:
                        infoTabLayout.setBackgroundColor(Color.parseColor("#e5000000"));
                        chatTabLayout.setBackgroundColor(Color.parseColor("#cc2e2e2e"));
                        memoTabLayout.setBackgroundColor(Color.parseColor("#e5000000"));
                        infoTabText.setTextColor(Color.parseColor("#59FFFFFF"));
                        chatTabText.setTextColor(Color.parseColor("#FFFFFF"));
                        memoTabText.setTextColor(Color.parseColor("#59FFFFFF"));
                        break;
                    case 3:
                        infoTabLayout.setBackgroundColor(Color.parseColor("#e5000000"));
                        chatTabLayout.setBackgroundColor(Color.parseColor("#e5000000"));
                        memoTabLayout.setBackgroundColor(Color.parseColor("#cc2e2e2e"));
                        infoTabText.setTextColor(Color.parseColor("#59FFFFFF"));
                        chatTabText.setTextColor(Color.parseColor("#59FFFFFF"));
                        memoTabText.setTextColor(Color.parseColor("#FFFFFF"));
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }

        // Only the selected tab's content is visible; memo data reloads only when reloadMemo is
        // true.
        switch (selectedTab) {
            // Info
            case 1:
                infoDataLayout.setVisibility(View.VISIBLE);
                chatDataLayout.setVisibility(View.GONE);
                memoDataLayout.setVisibility(View.GONE);

                break;

            // Chat
            case 2:
                infoDataLayout.setVisibility(View.GONE);
                chatDataLayout.setVisibility(View.VISIBLE);
                memoDataLayout.setVisibility(View.GONE);

                break;

            // Memo
            case 3:
                infoDataLayout.setVisibility(View.GONE);
                chatDataLayout.setVisibility(View.GONE);
                memoDataLayout.setVisibility(View.VISIBLE);

                if (reloadMemo) {
                    loadMemoList(false);
                }

                break;

            default:
                break;
        }
    }

    final void hideKeyboard() {
        // Null before initDetailView and after releaseResources.
        if (memoEditText != null) {
            KeyboardUtil.hideKeyboard(this, memoEditText);
        }
    }

    private void loadChat(int highlightStart, int highlightEnd) {
        // lastPosition is reset before the load is posted, so the first bucket of the new chat,
        // position 0 included, is delivered.
        lastPosition = -1;
        runOnUiThread(new ChatLoadRunnable(this, highlightStart, highlightEnd));
    }

    void clearChat() {
        runOnUiThread(new ClearChatRunnable(this));
    }

    void loadMemoList(boolean additional) {
        // One load at a time: memoLoading is set before the thread starts, and a request during a
        // load is dropped.
        if (memoLoading) {
            return;
        }

        // A fresh load empties the list, restarts at page 1 and shows the progress bar in place of
        // the list and empty view; an additional load keeps the current rows and page.
        if (!additional) {
            memoList.clear();
            memoPage = 1; // 처음  요청 시 페이지 넘버 1
            memoProgress.setVisibility(View.VISIBLE);
            memoEmptyLayout.setVisibility(View.GONE);
            memoListView.setVisibility(View.GONE);
        }

        memoLoading = true;
        (new ChatListLoadThread(this)).start();
    }

    // Send
    private void sendMemo(String memo) {

        // The field is cleared before the insert thread starts, so the same text is not left there
        // to be submitted again.
        memoEditText.setText("");
        (new ChatInsertThread(this, memo)).start();
    }

    /**
     * The keyboard's send action takes the same path as the send button: trim, empty check, send.
     */
    final void submitMemo() {
        onClick(memoSendButton);
    }

    public boolean isInactive() {
        return !active;
    }

    final void showLoginDialog() {

        // A login dialog already showing is not replaced.
        if (loginDialog == null || !loginDialog.isShowing()) {
            loginDialog = new SignInDialog(this, this);
            loginDialog.show();
        }
    }

    private void onReportClicked() {
        String userToken = PreferenceUtil.getString(getApplicationContext(), getString(R.string.pref_key_cookie));

        // Reporting needs a login cookie; without one the login dialog opens.
        if ("".equals(userToken)) {
            showLoginDialog();
        } else {
            reportController.sendReport(broadcasterId, vodNumber, false);
        }
    }

    /**
     * Each login outcome, failure included, re-runs loadFollowState, which returns early while
     * there is still no cookie.
     */
    @Override
    public void onSignUpRequested() {
        loadFollowState();
    }

    @Override
    public void onSnsLoginSuccess(MenuEvent menuEvent) {
        loadFollowState();
    }

    @Override
    public void onSnsLoginFailure(MenuEvent menuEvent) {
        loadFollowState();
    }
}
