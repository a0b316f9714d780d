/*
 * Plays one video chosen by the launching intent in a VODPlayerView and drives the title bar,
 * control bar, seek bar and volume panel around it. When the surface is ready, the code checks the
 * call state and network, shows a loading dialog and posts URL loading. onPrepared2 then dismisses
 * loading, sizes the view for the video and starts playback, while every failure path goes through
 * one queued error message. Touches, long presses, seeks, clicks and keys post messages or
 * runnables to one Handler, which shows and hides the bars on timers. onResume and onPause pair
 * the headset receiver and the state monitor, onPause and the pause and completion paths release
 * the screen wake lock, and onDestroy releases the player and drops queued messages.
 */
package tv.zalvatec.android.global.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import kr.co.nowcom.core.state.StateMonitor;
import kr.co.nowcom.core.ui.dialog.LoadingDialog;
import kr.co.nowcom.core.util.DeviceUtil;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.NetworkUtil;
import tv.zalvatec.android.global.R;
import tv.zalvatec.android.global.custom.NoticeDialogBuilder;
import tv.zalvatec.android.global.image.ActivityHelper;

/**
 * The activity implements the player, seek bar, click, long-click and touch listener interfaces
 * itself, so each callback below runs on it and shares its fields.
 */
public class VODPlayerActivity extends Activity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, VODPlayerView.VODPlayerCallback
{
    /**
     * Constants
     */
    private static final String TAG = "VODPlayerActivity";

    /**
     * Message codes sent to handler; clearPendingMessages removes each of them, and
     * showErrorMessage carries the string resource id in arg1 of MSG_SHOW_ERROR.
     */
    private final int MSG_DISMISS_LOADING = 1;
    private final int MSG_SHOW_CONTROLS = 2;
    private final int MSG_HIDE_CONTROLS = 3;
    private final int MSG_SHOW_ERROR = -1;
    private final int MSG_SCREEN_STATE = 10;
    private final int MSG_ORIENTATION_CHANGED = 20;

    private final int STATE_IDLE = 0;
    private final int STATE_PREPARING = 1;
    private final int STATE_PLAYING = 2;

    /**
     * Boolean intent extra read in onCreate; when true the player view is muted from the start.
     */
    public static final String MUTE_SOUND_KEY = "is_mute_sound";

    /**
     * Variables
     */
    private String videoTitle;
    String videoElement;

    /**
     * Built in initViews around monitorCallback, then paused in onPause and resumed in onResume.
     */
    private StateMonitor stateMonitor;
    VODPlayerView playerView;
    AudioManager audioManager;
    /**
     * Maximum STREAM_MUSIC volume, used as the volume seek bar's range so one step of the bar is
     * one volume step.
     */
    private int maxVolume;

    /**
     * How long the title and control bars stay up before MSG_HIDE_CONTROLS is delivered, in
     * milliseconds.
     */
    private final int CONTROL_TIMEOUT_MS = 10000;
    /**
     * Delay before hideVolumeRunnable runs after the volume panel is shown, in milliseconds.
     */
    private final int VOLUME_TIMEOUT_MS = 3000;

    /**
     * Screen-bright wake lock created in initViews; togglePlayback takes it when starting or
     * resuming, and onPause, onCompletion and the pause branch of togglePlayback release it.
     */
    public PowerManager.WakeLock wakeLock = null;
    private PowerManager powerManager = null;

    // player screen widget
    LinearLayout playerViewLayout = null;
    LinearLayout titleArea = null;
    private LinearLayout controlArea = null;
    LinearLayout volumeControlLayout = null;
    SeekBar playerSeekBar = null;
    private SeekBar volumeSeekBar = null;
    TextView playingTimeText = null;
    TextView remainTimeText = null;
    ImageButton controlButton = null;
    ImageButton volumeButton = null;
    private ImageButton muteButton = null;

    private String bjId = null;
    private String bjNickname = null;
    private int videoCount = 0;
    int blinkCount = 0;

    /**
     * Flipped by each long press on the player view, just before relayoutVideo runs.
     */
    boolean fillScreen = false;
    private boolean muted = false;

    /**
     * Display height in pixels for the current orientation, set in initViews and
     * onConfigurationChanged; onTouch uses it to find the top of the control area.
     */
    private int screenHeight = 0;
    LoadingDialog loadingDialog = null;

    /**
     * Cleared in onCreate and set in onPause; showAlert reads it to choose between a dialog and a
     * toast.
     */
    public boolean paused = false;
    /**
     * Set by a long press on the player view so the ACTION_UP that ends that press does not also
     * toggle the controls; every ACTION_UP clears it.
     */
    private boolean longPressed = false;
    boolean loadingCancelled = false;
    private boolean seeking = false;

    AlertDialog alertDialog;
    int sdkVersion = 0;

    int lastLayoutMode = 0;

    /**
     * Video size from onVideoSizeChanged2, zero until the first callback; detectAspectRatio and
     * applyAspectRatio read it.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int orientation = 0;

    /**
     * Handlers
     */
    // Receiver for BroadcastReceiver
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);

    // All message handler
    Handler handler = new ActivityHandler( this );

    private DialogInterface.OnCancelListener cancelListener = new FinishOnCancelListener( this );

    private StateMonitor.Callback monitorCallback = new PlaybackProgressCallback( this );

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        ActivityHelper.prepareActivity( this );

        super.onCreate( savedInstanceState );

        setContentView( R.layout.vod_player );
        sdkVersion = DeviceUtil.getSdkVersion();

        paused = false;

        // The extras must be read before initViews runs, because updateTopBar uses the title,
        // nickname, id and count to fill the top bar.
        Intent intent = getIntent();
        bjId = intent.getStringExtra( "EXTRA_BJ_ID" );
        bjNickname = intent.getStringExtra( "EXTRA_BJ_NICKNAME" );
        videoCount = intent.getIntExtra( "EXTRA_VIDEO_COUNT", 0 );
        videoTitle = intent.getStringExtra( "EXTRA_VIDEO_TITLE" );
        videoElement = intent.getStringExtra( "EXTRA_VIDEO_ELEMENT" );
        muted = intent.getBooleanExtra( MUTE_SOUND_KEY, false );

        // Cancelling the dialog runs cancelListener, while touches outside it are ignored.
        loadingDialog = new LoadingDialog( this );
        loadingDialog.setMessageResource( R.string.on_loading );
        loadingDialog.setOnCancelListener( cancelListener );
        loadingDialog.setCanceledOnTouchOutside( false );

        initViews();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        ActivityHelper.prepareActivity( this );

        super.onResume();

        loadingCancelled = false;

        if( stateMonitor != null )
            stateMonitor.resume();

        refreshPlaybackUi();

        // Registered here and unregistered in onPause, so each resume and pause pair holds exactly
        // one registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( Intent.ACTION_HEADSET_PLUG );
        registerReceiver( headsetReceiver, intentFilter );
    }

    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );

        // The new height lets onTouch place the control band correctly after rotation, and the top
        // bar is inflated again for the new layout.
        orientation = newConfig.orientation;
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        updateTopBar( orientation );
        handler.sendEmptyMessage( MSG_ORIENTATION_CHANGED );
    }

    @Override
    protected Dialog onCreateDialog( int id, Bundle bundle )
    {
        // Two ids are built: -1000 hands the bundle to NoticeDialogBuilder, and 100 needs a bundle
        // with a "message" string for PlayerAlertBuilder; any other id returns null.
        AlertDialog dialog = null;

        switch( id )
        {
            case -1000:
                dialog = new NoticeDialogBuilder( this, id, bundle ).create();
                break;

            case 100:
                String message = bundle.getString( "message" );
                dialog = new PlayerAlertBuilder( this, id, message ).create();
                break;
        }

        return dialog;
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Logger.e( TAG, "onPause" );

        paused = true;

        // Releasing here lets the screen turn off while the activity is not in front.
        releaseWakeLock();

        if( playerView != null )
        {
            int state = playerView.getState();
            // A completed player is not paused again.
            if( state != VODPlayerView.STATE_COMPLETED )
                playerView.pause();
        }

        if( stateMonitor != null )
            stateMonitor.pause();

        unregisterReceiver( headsetReceiver );
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        Logger.e( TAG, "onStop" );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if( playerView != null )
        {
            // Setting the field to null makes later callbacks that check playerView skip it.
            playerView.release( true );
            playerView = null;
        }

        // Queued messages and the volume hide runnable are removed so none of them runs after the
        // activity is destroyed.
        clearPendingMessages();

        if( loadingDialog != null && loadingDialog.isShowing() )
            loadingDialog.dismiss();
    }

    /**
     * Removes every message code this activity sends to handler, plus the pending volume hide
     * runnable.
     */
    private void clearPendingMessages()
    {
        if( handler != null )
        {
            handler.removeCallbacks( hideVolumeRunnable );
            if( handler.hasMessages( MSG_DISMISS_LOADING ) )
                handler.removeMessages( MSG_DISMISS_LOADING );
            if( handler.hasMessages( MSG_SHOW_CONTROLS ) )
                handler.removeMessages( MSG_SHOW_CONTROLS );
            if( handler.hasMessages( MSG_HIDE_CONTROLS ) )
                handler.removeMessages( MSG_HIDE_CONTROLS );
            if( handler.hasMessages( MSG_SHOW_ERROR ) )
                handler.removeMessages( MSG_SHOW_ERROR );
            if( handler.hasMessages( MSG_SCREEN_STATE ) )
                handler.removeMessages( MSG_SCREEN_STATE );
            if( handler.hasMessages( MSG_ORIENTATION_CHANGED ) )
                handler.removeMessages( MSG_ORIENTATION_CHANGED );
        }
    }

    private void initViews()
    {
        playerViewLayout = ( LinearLayout )findViewById( R.id.player_view_layout );
        titleArea = ( LinearLayout )findViewById( R.id.player_title_area );
        // titleArea must be found before updateTopBar, which fills it.
        orientation = getResources().getConfiguration().orientation;
        updateTopBar( orientation );
        controlArea = ( LinearLayout )findViewById( R.id.player_control_area );
        volumeControlLayout = ( LinearLayout )findViewById( R.id.vod_player_volume_control_layout );
        volumeControlLayout.setOnLongClickListener( this );
        stateMonitor = new StateMonitor( monitorCallback );

        muteButton = ( ImageButton )findViewById( R.id.vod_player_volume_mute );
        muteButton.setOnClickListener( this );
        controlButton = ( ImageButton )findViewById( R.id.player_control_btn );
        controlButton.setOnClickListener( this );
        volumeButton = ( ImageButton )findViewById( R.id.vod_player_volume_btn );
        volumeButton.setOnClickListener( this );

        powerManager = ( PowerManager )getSystemService( Context.POWER_SERVICE );
        // The lock is only created here; acquiring it waits until playback is started or resumed.
        wakeLock = powerManager.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG );

        playingTimeText = ( TextView )findViewById( R.id.text_playing_time );
        remainTimeText = ( TextView )findViewById( R.id.text_remain_time );

        audioManager = ( AudioManager )getSystemService( Context.AUDIO_SERVICE );
        maxVolume = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
        int currVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );

        volumeSeekBar = ( SeekBar )findViewById( R.id.vod_player_volume_seek_bar );
        // Because the bar's range equals the stream's volume steps, a progress value is a stream
        // volume; with a maximum of 15 and a current volume of 7, the thumb starts near the
        // middle.
        volumeSeekBar.setMax( maxVolume );
        volumeSeekBar.setProgress( currVolume );
        volumeSeekBar.setOnSeekBarChangeListener( new VolumeSeekListener( this ) );

        LinearLayout seekBarLayout = ( LinearLayout )findViewById( R.id.play_seekbar_layout );
        seekBarLayout.setOnLongClickListener( this );

        playerSeekBar = ( SeekBar )findViewById( R.id.player_seek_bar );
        // Progress is in thousandths of the duration, and onProgressChanged scales it back to a
        // position.
        playerSeekBar.setMax( 1000 );
        playerSeekBar.setOnSeekBarChangeListener( this );

        // Every player callback and listener on the view points back at this activity.
        playerView = ( VODPlayerView )findViewById( R.id.vodplayer_view );
        playerView.setCallback( this );
        playerView.setOnTouchListener( this );
        playerView.setOnLongClickListener( this );
        playerView.setOnCompletionListener( this );
        playerView.setOnErrorListener( this );
        playerView.setMute( muted );

        // The check is strictly greater than ICE_CREAM_SANDWICH, so only later API levels get the
        // listener.
        if( Build.VERSION_CODES.ICE_CREAM_SANDWICH < sdkVersion )
        {
            playerView.setOnSystemUiVisibilityChangeListener( new SystemUiVisibilityListener2( this ) );
        }

        WindowManager windowManager = ( WindowManager )getSystemService( Context.WINDOW_SERVICE );
        Display display = windowManager.getDefaultDisplay();
        // The height is read here and refreshed on rotation in onConfigurationChanged. onTouch
        // depends on it.
        screenHeight = display.getHeight();
    }

    private void updateTopBar( int orientation )
    {
        // Each call inflates a fresh top bar and replaces whatever titleArea held, so a rotation
        // rebuilds it.
        View topBar = getLayoutInflater().inflate( R.layout.vod_top_bar_layout, null );
        titleArea.removeAllViews();
        titleArea.addView( topBar );

        if( !TextUtils.isEmpty( videoTitle ) )
        {
            // The title view is looked up through the activity after the new bar has been
            // attached.
            TextView videoTitleText = ( TextView )findViewById( R.id.player_title_text );
            videoTitleText.setText( videoTitle );
            videoTitleText.setSelected( true );
        }

        TextView bjInfo = ( TextView )topBar.findViewById( R.id.bj_info );
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // A non-empty nickname is shown in its own color; otherwise the id is shown in a different
        // color.
        if( !TextUtils.isEmpty( bjNickname ) )
        {
            SpannableString ss1 = new SpannableString( bjNickname );
            ss1.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.player_bj_nickname ) ), 0, ss1.length(), 0 );
            ssb.append( ss1 );
        }
        else
        {
            SpannableString ss1 = new SpannableString( bjId );
            ss1.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.player_bj_id ) ), 0, ss1.length(), 0 );
            ssb.append( ss1 );
        }
        bjInfo.setText( ssb );

        TextView viewerCount = ( TextView )topBar.findViewById( R.id.viewer_count );
        // The count is followed directly by the suffix string, so 42 becomes "42" plus that
        // resource's text.
        viewerCount.setText( new StringBuilder( String.valueOf( videoCount ) ).append( getString( R.string.item_video_viewer_count ) ).toString() );
    }

    private void startPlayback()
    {
        // Without a connection only an error message is queued, and nothing is prepared.
        if( !NetworkUtil.isConnected( getBaseContext() ) )
            showErrorMessage( R.string.alert_network_unavailable );
        else
        {
            // Any exception from showing the dialog is logged, and preparation still goes ahead.
            try
            {
                loadingDialog.show();
            }
            catch( Exception e )
            {
                Logger.f( TAG, "Exception : ", e );
            }

            prepareOnUiThread();
        }
    }

    private void prepareOnUiThread()
    {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread( new UrlLoadRunnable( this ) );
    }

    /**
     * The isHeld checks keep acquire and release balanced, so repeated toggles never stack holds
     * on the reference-counted lock.
     */
    private void acquireWakeLock()
    {
        if( wakeLock != null )
        {
            if( !wakeLock.isHeld() )
            {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock()
    {
        if( wakeLock != null )
        {
            if( wakeLock.isHeld() )
            {
                wakeLock.release();
            }
        }
    }

    final void togglePlayback()
    {
        if( playerView != null )
        {
            // Playing pauses. Paused and completed resume and idle starts. Any other state changes
            // nothing in the player but still takes the wake lock and refreshes the icon.
            int state = playerView.getState();
            if( state == VODPlayerView.STATE_PLAYING )
            {
                playerView.pause();
                releaseWakeLock();
            }
            else
            {
                if( state == VODPlayerView.STATE_PAUSED || state == VODPlayerView.STATE_COMPLETED )
                    playerView.resume();
                else if( state == VODPlayerView.STATE_IDLE )
                    playerView.play();

                acquireWakeLock();
            }

            // The icon is refreshed in every branch once a player view exists.
            refreshPlaybackUi();
        }
    }

    final void refreshPlaybackUi()
    {
        runOnUiThread( new PlayPauseIconUpdater( this ) );
    }

    /**
     * Fades both bars in and schedules MSG_HIDE_CONTROLS after CONTROL_TIMEOUT_MS; it does not
     * clear an earlier pending hide, so onTouch removes that before asking for the controls.
     */
    final void showMediaController()
    {
        Logger.d( TAG, "showMediaController" );

        Animation fadeInAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_in );
        fadeInAnim.setAnimationListener( new FullscreenExitAnimationListener( this ) );
        titleArea.startAnimation( fadeInAnim );

        Animation controlFadeInAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_in );
        controlArea.startAnimation( controlFadeInAnim );

        controlArea.setVisibility( View.VISIBLE );

        handler.sendEmptyMessageDelayed( MSG_HIDE_CONTROLS, CONTROL_TIMEOUT_MS );
    }

    /**
     * Fades both bars out and cancels the pending auto-hide, since they are already going away.
     */
    final void hideMediaController()
    {
        Animation fadeOutAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_out );
        fadeOutAnim.setAnimationListener( new FullscreenEnterAnimationListener( this ) );

        titleArea.startAnimation( fadeOutAnim );
        controlArea.startAnimation( AnimationUtils.loadAnimation( this, android.R.anim.fade_out ) );
        controlArea.setVisibility( View.GONE ); 
        handler.removeMessages( MSG_HIDE_CONTROLS );
    }

    private void showVolumePanel()
    {
        Animation controlFadeInAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_in );
        volumeControlLayout.startAnimation( controlFadeInAnim );
        volumeControlLayout.setVisibility( View.VISIBLE );
        volumeButton.setImageResource( R.drawable.video_volume_bt_p );
        // Removing before posting restarts the three-second countdown instead of queuing a second
        // hide.
        handler.removeCallbacks( hideVolumeRunnable );
        handler.postDelayed( hideVolumeRunnable, VOLUME_TIMEOUT_MS );
    }

    private void hideVolumePanel()
    {
        Animation controlFadeOutAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_out );

        volumeControlLayout.startAnimation( controlFadeOutAnim );
        volumeControlLayout.setVisibility( View.GONE );
        volumeButton.setImageResource( R.drawable.selector_btn_volume );
        handler.removeCallbacks( hideVolumeRunnable );
    }

    private void relayoutVideo()
    {
        runOnUiThread( new VideoResizer( this ) );
    }

    /**
     * Only one error message is queued at a time: while MSG_SHOW_ERROR is still pending, later
     * calls are dropped, so onStopped and onError2 arriving together show one error.
     */
    private void showErrorMessage( int resId )
    {
        if( !handler.hasMessages( MSG_SHOW_ERROR ) )
        {
            Message msg = new Message();
            msg.what = MSG_SHOW_ERROR;
            msg.arg1 = resId;
            handler.sendMessage( msg );
        }
    }

	/*
	 * Event listeners
	 */
    public void onClick( View view )
    {
        int id = view.getId();

        switch( id )
        {
            case R.id.vod_player_volume_btn:
                if( volumeControlLayout.isShown() )
                    hideVolumePanel();
                else
                    showVolumePanel();
                break;

            case R.id.player_control_btn:
                togglePlayback();
                break;

            case R.id.vod_player_volume_mute:
                // Mute sets the stream volume to zero and moves the volume bar to match; the muted
                // flag given to the player view is not changed.
                audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, 0, 0 );
                volumeSeekBar.setProgress( 0 );
                break;
        }
    }

    public boolean dispatchKeyEvent( KeyEvent event )
    {
        // Media button keys are consumed and not passed on
        switch( event.getKeyCode() )
        {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                return true;
        }

        return super.dispatchKeyEvent( event );
    }

    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        switch( keyCode )
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Flag 0 changes the volume without the system volume UI, and the bar is then
                // synced to the value the system actually set, which stays within 0 to maxVolume.
                audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0 );
                volumeSeekBar.setProgress( audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) );  
                // When the panel is already visible, the hide timer is not restarted.
                if( volumeControlLayout.getVisibility() != View.VISIBLE )
                    showVolumePanel();
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume( AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0 );
                volumeSeekBar.setProgress( audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) );
                if( volumeControlLayout.getVisibility() != View.VISIBLE )
                    showVolumePanel();
                break;

            default:
                return super.onKeyDown( keyCode, event );
        }

        return true;
    }

    public boolean onTouch( View view, MotionEvent event )
    {
        int action = event.getAction();

        // With screenHeight 1280 and a control area 160 high, controlAreaTop is 1120, so a tap at
        // y 1200 is ignored and a tap at y 600 toggles the controls.
        int controlAreaHeight = controlArea.getHeight();
        // Taps are measured against the stored screen height for the current orientation. A tap
        // that lands in the bottom band as tall as the control area is ignored here.
        float controlAreaTop = screenHeight - controlAreaHeight;

        float y = event.getY();

        if( action == MotionEvent.ACTION_UP )
        {
            // Toggle the controls on a tap above the control area that did not end a long press
            if( y < controlAreaTop )
            {
                if( !longPressed )
                {
                    // Any pending auto-hide is dropped before the toggle, so the handler sees only
                    // the new request.
                    if( handler.hasMessages( MSG_HIDE_CONTROLS ) )
                        handler.removeMessages( MSG_HIDE_CONTROLS );

                    if( controlArea.getVisibility() == View.VISIBLE )
                        handler.sendEmptyMessage( MSG_HIDE_CONTROLS );
                    else
                    {
                        Logger.d( TAG, "IN!!!!!!!!!!!!!!!" );
                        handler.sendEmptyMessage( MSG_SHOW_CONTROLS );
                    }
                }
            }

            longPressed = false;
        }

        // Returning false leaves the event to the view, so its long-click detection still runs.
        return false;
    }

    public boolean onLongClick( View view )
    {
        Logger.d( TAG, "onLongClick" );

        // Only a long press on the player view acts: it marks longPressed for onTouch, flips
        // fillScreen and queues a resize; other views that registered fall through, and the press
        // is reported as unconsumed.
        switch( view.getId() )
        {
            case R.id.vodplayer_view:
                longPressed = true;
                fillScreen = !fillScreen;
                relayoutVideo();
                break;
        }

        return false;
    }

    public boolean onError( MediaPlayer mp, int what, int extra )
    {
        Logger.d( TAG, "onError what : " + what );
        // Every MediaPlayer error becomes the single queued play-failed message, and returning
        // false reports the error as unhandled.
        showErrorMessage( R.string.video_play_failed );

        return false;
    }

    public void onCompletion( MediaPlayer mp )
    {
        // Reaching the end of the video closes the player after the icon is refreshed and the wake
        // lock is released.
        refreshPlaybackUi();
        releaseWakeLock();

        finish();
    }

    public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
    {
        // Only user drags set targetPosition; the seek itself waits for onStopTrackingTouch.
        if( fromUser )
        {
            try
            {
                // The cast to long keeps duration times progress from overflowing int: a 7,200,000
                // duration at progress 500 gives 3,600,000, then 3,599,999 after the decrement
                // below.
                targetPosition = (long)playerView.getDuration() * progress / 1000;
                Logger.d( TAG, "mTargetPosition Value : " + targetPosition + ", progress : " + progress );

                if( targetPosition > 0 )
                    targetPosition = targetPosition - 1;
            }
            catch( NullPointerException e )
            {
                // With no player view, the NullPointerException is handled like a failed
                // preparation through onStopped.
                Logger.d( TAG, "NullPointerException", e );
                onStopped();
            }
        }
    }

    /**
     * Seek target written by onProgressChanged and used by onStopTrackingTouch; it keeps its last
     * value and starts at 0.
     */
    long targetPosition = 0L;

    final Runnable hideVolumeRunnable = new VolumeHideRunnable( this );

    public void onStartTrackingTouch( SeekBar seekBar )
    {
        Logger.d( TAG, "onStartTrackingTouch" );

        seeking = true;

        // The controls stay up while the thumb is held, and the auto-hide is scheduled again when
        // tracking stops.
        if( handler.hasMessages( MSG_HIDE_CONTROLS ) )
            handler.removeMessages( MSG_HIDE_CONTROLS );
    }

    public void onStopTrackingTouch( SeekBar seekBar )
    {
        if( playerView != null )
        {
            // The loading dialog covers the seek only when the player is playing.
            if( playerView.getState() == VODPlayerView.STATE_PLAYING )
                loadingDialog.show();
        }

        if( handler.hasMessages( MSG_HIDE_CONTROLS ) )
            handler.removeMessages( MSG_HIDE_CONTROLS );

        handler.sendEmptyMessageDelayed( MSG_HIDE_CONTROLS, CONTROL_TIMEOUT_MS );

        // Seeks to the position from the last user drag, cast to int.
        playerView.seekTo( ( int )targetPosition );
        playerSeekBar.setProgress( seekBar.getProgress() );
    }

    @Override
    public void onSurfaceReady()
    {
        // During a call, playback is never started and showAlert is called with the force-stop
        // flag set.
        if( !DeviceUtil.isInCall( this ) )
            startPlayback();
        else
            showAlert( getString( R.string.video_cant_watch_on_call ), true );
    }

    @Override
    public void onPaused()
    {
        // The dialog is shown only if it is not already up, and a failed show is logged and
        // ignored.
        if( loadingDialog != null && ! loadingDialog.isShowing() )
        {
            try
            {
                loadingDialog.show();
            }
            catch( Exception e )
            {
                Logger.f( TAG, "Exception : ", e );
            }
        }
    }

    @Override
    public void onPrepared2()
    {
        // The loading dialog is dismissed, the icon refreshed and the view sized for the video
        // before PlaybackStartRunnable is posted on the UI thread.
        handler.sendEmptyMessage( MSG_DISMISS_LOADING );
        refreshPlaybackUi();
        Logger.d( TAG, "setChangeSizeSurfaceView 2" );
        relayoutVideo();
        runOnUiThread( new PlaybackStartRunnable( this ) );
    }

    @Override
    public void onStopped()
    {
        Logger.d( TAG, "onPrepareError" );
        handler.sendEmptyMessage( MSG_DISMISS_LOADING );
        showErrorMessage( R.string.video_play_failed );
    }

    @Override
    public void onError2()
    {
        Logger.d( TAG, "onPlayError" );
        showErrorMessage( R.string.video_play_failed );
    }

    @Override
    public void onVideoSizeChanged2( int width, int height )
    {
        videoWidth = width;
        videoHeight = height;
        // The size is stored even when the player view is gone, but the relayout message is sent
        // only while the view exists.
        if( null != playerView )
            handler.sendEmptyMessage( MSG_ORIENTATION_CHANGED );
    }

    // Returns 1 for a 16:9 video, 0 for 4:3
    final int detectAspectRatio()
    {
        // 1920x1080 gives 1920/16*9 = 1080, so the mode stays 1; 640x480 gives 360 and matches
        // none of the listed sizes, so the mode becomes 0; a zero width or height also gives 0
        // unless the width is 858.
        int layoutMode = 1;

        // The division truncates, so widths not divisible by 16 are rounded down first: for 1366,
        // 1366/16 is 85 and 85*9 is 765.
        if( videoWidth != 0 && videoHeight != 0 && ( videoWidth / 16 ) * 9 == videoHeight )
        {
            Logger.d( TAG, "RATIO_16_9" );
        }
        // Known 16:9 sizes that are not an exact 16:9 multiple
        else if( videoWidth != 858 && !( videoWidth == 848 && videoHeight == 480 ) && !( videoWidth == 720 && videoHeight == 400 ) )
        {
            layoutMode = 0;

            Logger.d( TAG, "RATIO_4_3" );
        }

        return layoutMode;
    }

    final void applyAspectRatio( int layoutMode )
    {
        // Nothing changes until the player reports a non-zero video width, and the width from
        // onVideoSizeChanged2 replaces it whenever that width is known.
        int nVideoWidth = playerView.getVideoWidth();
        Logger.f( TAG, "videoWidth " + nVideoWidth );

        if( nVideoWidth != 0 )
        {
            if( videoWidth != 0 )
            {
                nVideoWidth = videoWidth;
            }

            int nNewSurfaceViewWidth = nVideoWidth;
            int nNewSurfaceViewHeight;

            // Modes 0 and 1 derive a height from the width, so 640 gives 480 in mode 0 and 1280
            // gives 720 in mode 1; mode 2 and any other value fill the parent.
            switch( layoutMode )
            {
                // 4:3 layout mode
                case 0:
                    nNewSurfaceViewHeight = ( nVideoWidth * 3 / 4 );
                    break;

                // 16:9 layout mode
                case 1:
                    nNewSurfaceViewHeight = ( nVideoWidth * 9 / 16 );
                    break;

                // Full screen layout mode
                case 2:
                    nNewSurfaceViewWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                    nNewSurfaceViewHeight = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;

                default:
                    nNewSurfaceViewWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                    nNewSurfaceViewHeight = LinearLayout.LayoutParams.MATCH_PARENT;
                    break;
            }

            // A tiny width can round the height to zero; width 1 in mode 1 gives 9/16 = 0, so both
            // sides fall back to MATCH_PARENT.
            if( nNewSurfaceViewHeight == 0 ) {
                nNewSurfaceViewWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                nNewSurfaceViewHeight = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            Logger.f( TAG, "nNewSurfaceViewHeight " + nNewSurfaceViewHeight );

            // Fill the screen height; if the result is wider than the screen, fit the width instead
            if( layoutMode != 2 && nNewSurfaceViewHeight != 0 )
            {
                // On a 1920x1080 screen in mode 1 with width 1280, the width becomes 1280*1080/720
                // = 1920, which is not wider than the screen, so the view is 1920 wide with
                // MATCH_PARENT height; on a 1080x1920 screen the width becomes 3413, which is too
                // wide, so the height becomes 1080*1920/3413 = 607 and the width MATCH_PARENT.
                Display display = getWindowManager().getDefaultDisplay();
                int nScreenSizeX = display.getWidth();
                int nScreenSizeY = display.getHeight();

                nNewSurfaceViewWidth = nNewSurfaceViewWidth * nScreenSizeY / nNewSurfaceViewHeight;

                if( nNewSurfaceViewWidth > nScreenSizeX )
                {
                    nNewSurfaceViewHeight = ( nScreenSizeX * nScreenSizeY ) / nNewSurfaceViewWidth;
                    nNewSurfaceViewWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                }
                else
                {
                    nNewSurfaceViewHeight = LinearLayout.LayoutParams.MATCH_PARENT;
                }
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( nNewSurfaceViewWidth, nNewSurfaceViewHeight );

            // Centering splits any leftover space evenly on both sides of the view.
            params.gravity = Gravity.CENTER;

            playerView.setLayoutParams( params );
        }
    }

    public void showAlert( String msg, boolean isForceStop )
    {
	    // While paused, the message becomes a short toast on the application context and
	    // isForceStop goes unused; otherwise AlertRunnable receives both on the UI thread.
	    if( !paused )
		    runOnUiThread( new AlertRunnable( this, msg, isForceStop ) );
        else
        {
            Toast toast = Toast.makeText( getApplicationContext(), msg, Toast.LENGTH_SHORT );
            toast.show();
        }
    }
}
