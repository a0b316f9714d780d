/*
 * Displays an archived video with MediaPlayer on a SurfaceView and forwards surface events to a
 * VodArchiveCallback. play() and preparation are handed to a VodArchiveViewHandler on a background
 * HandlerThread. onPrepared does not start the player; it schedules MSG_PREPARED_DELAY 1500 ms
 * later, and any earlier pending one is removed first. surfaceDestroyed saves the position and
 * marks the surface lost, and surfaceCreated reports the new surface without queueing play.
 * release(true) removes both message kinds and ends the thread.
 */
package tv.zalvatec.android.global.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import kr.co.nowcom.core.util.AudioUtils;
import kr.co.nowcom.core.util.Logger;

/**
 * One object receives both the player callbacks and the surface lifecycle callbacks.
 */
public class VodArchivePlayerView extends SurfaceView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
						   ,MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, 
						   SurfaceHolder.Callback {
	/**
	 * The simple name of VODPlayerView is used, so these log lines and the handler thread carry
	 * that name.
	 */
	static final String TAG = VODPlayerView.class.getSimpleName();	
	
	private static final int MSG_PLAY = 10;
	/**
	 * Sent 1500 ms after each onPrepared; a newer prepare replaces the pending one.
	 */
	private static final int MSG_PREPARED_DELAY = 11;
	
	// state
	public static final int STATE_ERROR 		= -1;
	public static final int STATE_IDLE 			= 0;
	public static final int STATE_PREPARING 	= 1;
	public static final int STATE_PLAYING 		= 2;
	public static final int STATE_PAUSED 		= 3;
	public static final int STATE_SURFACE_LOST 	= 4;
	public static final int STATE_COMPLETED 	= 5;
	
	MediaPlayer player;
	SurfaceHolder holder;
	int state;
	String url;
	VodArchiveCallback callback;
	/**
	 * True between surfaceCreated and surfaceDestroyed. This class only writes it.
	 */
	boolean surfaceReady = false;
	boolean mute = false;
	int savedVolume = 0;
	
	private HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
	private Handler handler;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;

	/**
	 * Receives the view's player field rather than the MediaPlayer that raised the event.
	 */
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
	Context context;
	/**
	 * Saved in surfaceDestroyed. Nothing in this class reads it back, so applying it is up to
	 * package code.
	 */
	int resumePosition = 0;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	/**
	 * This class calls onReady and onSurfaceCreated together on each surface creation. It never
	 * calls onPrepareComplete, onPlayVideo or onStopped.
	 */
	public interface VodArchiveCallback {
		public void onReady();
		public void onPrepareComplete();
		public void onSurfaceCreated(SurfaceHolder holder);
		public void onSurfaceDestroyed(SurfaceHolder holder);
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
		public void onPlayVideo();
		public void onStopped();

		public void onPlaybackError();
	}

	/**
	 * Each constructor logs, stores the context and calls init, so every view owns its own handler
	 * thread.
	 */
	public VodArchivePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Logger.debug(TAG, "view VODPlayerView:");
		this.context = context;
		init();
	}
	public VodArchivePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.debug(TAG, "view VODPlayerView:");
		this.context = context;
		init();
	}
	public VodArchivePlayerView(Context context) {
		super(context);
		Logger.debug(TAG, "view VODPlayerView:");
		this.context = context;
		init();
	}
	
	private void init() {
		Logger.debug(TAG, "view initialize:");
		holder = getHolder(); // SurfaceHolder 설정 정보 얻기
		holder.addCallback(this); // SurfaceHolder의 콜백 등록
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Surface 타입 설정
		holder.setKeepScreenOn(true);

		holder.setFormat(PixelFormat.TRANSPARENT);
		
		// surfaceWidth and surfaceHeight are still 0 during construction, so this branch does not
		// run from the constructors.
		if (surfaceWidth > 0 && surfaceHeight > 0) {
			holder.setFixedSize(surfaceWidth, surfaceHeight);
		}
		
		state = STATE_IDLE;
		

		// The thread must be running before getLooper, which then waits for the looper rather than
		// returning null.
		thread.start();

		handler = new VodArchiveViewHandler(this, thread.getLooper());
	}

	/**
	 * Only sets the flag; release uses it to restore STREAM_MUSIC to savedVolume, which this class
	 * never writes.
	 */
	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void setCallback(VodArchiveCallback lis) {
		callback = lis;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		this.errorListener = listener;
	}

	public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
		this.videoSizeListener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Nothing plays here; the handler does the work later. After release(true) the thread is null,
	 * and the call is dropped.
	 */
	public void play() {
		Logger.debug(TAG, "view play:");
		if (thread != null) {
			Logger.info(TAG, "HANDLE_PLAY : 11");
			handler.sendEmptyMessage(MSG_PLAY);
		}
	}

	/**
	 * Pauses only when isPlaying is true, which also requires state PLAYING. While PREPARING or
	 * PAUSED this does nothing, and the state is left as it is.
	 */
	public void pause() {
		Logger.debug(TAG, "view pause:");
		if (player != null && isPlaying()) {
			try {
				state = STATE_PAUSED;
				player.pause();
			} catch (IllegalStateException e) {
				Logger.error(TAG, "IllegalStateException : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onPlaybackError();
			}
		}
	}

	/**
	 * Calls start with no state check. A failure sets ERROR and reports onPlaybackError.
	 */
	public void resume() {
		Logger.debug(TAG, "view resume:");
		if (player != null) {
			try {
				state = STATE_PLAYING;
				player.start();
			} catch (IllegalStateException e) {
				Logger.error(TAG, "IllegalStateException : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onPlaybackError();
			}
		}
	}

	/**
	 * With quitThread true, both queued play and delayed-prepared messages are removed before the
	 * thread quits, so neither is delivered after release.
	 */
	public void release(boolean quitThread) {
		Logger.debug(TAG, "view release:");
		if (quitThread) {
			Logger.info(TAG, "HANDLE_PLAY : 22");
			// Both queued message kinds are removed before the looper quits, so a pending
			// delayed-prepared message cannot fire after release.
			if (handler.hasMessages(MSG_PLAY)) {
				handler.removeMessages(MSG_PLAY);
			}
			if (handler.hasMessages(MSG_PREPARED_DELAY)) {
				handler.removeMessages(MSG_PREPARED_DELAY);
			}
			if (thread != null) {
				// quit ends the looper, and the null field tells play that no more messages can be
				// queued.
				thread.quit();
				thread.interrupt();
				thread = null;
			}
		}

		if (player != null) {
			try {
				// IDLE is set before release, so a failed release ends in STATE_ERROR and
				// onPlaybackError.
				state = STATE_IDLE;
				player.release();
				player = null;
			} catch (Exception e) {
				Logger.error(TAG, "Exception : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onPlaybackError();
			}
		}

		// Restores music volume only when muted, whether or not a player existed.
		if (mute) {
			AudioUtils.setStreamVolume(context, AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	/**
	 * Passes milliseconds straight to the player; exceptions are not caught here.
	 */
	public void seekTo(int position) {
		Logger.debug(TAG, "view seekTo: "+position);
		if (player != null) {
			player.seekTo(position);
		}
	}

	/**
	 * Requires both a player and state PLAYING before asking the player. For example, after pause
	 * the state is PAUSED, so this returns false without calling the player. An exception also
	 * gives false.
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = player != null && state == STATE_PLAYING ? player.isPlaying() : false;
		} catch (Exception e) {
			Logger.error(TAG, "Exception : ", e);
		}
		return isPlaying;
	}

	public int getState() {
		return state;
	}

	/**
	 * Logs every read and returns 0 when there is no player.
	 */
	public int getCurrentPosition() {
		int position = 0;
		if (player != null) {
			position = player.getCurrentPosition();
			Logger.debug(TAG, "currentPosition : "+position);
		}
		return position;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	/**
	 * Exceptions from the player are logged and turned into 0, like a missing player; the height
	 * getter below does the same.
	 */
	public int getVideoWidth() {
		Logger.debug(TAG, "view getVideoWidth:");
		try {
			if (player != null) {
				return player.getVideoWidth();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception : ", e);
		}
		return 0;
	}

	public int getVideoHeight() {
		Logger.debug(TAG, "view getVideoHeight:");
		try {
			if (player != null) {
				return player.getVideoHeight();
			}
		} catch (Exception e) {
			Logger.error(TAG, "Exception : ", e);
		}

		return 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		Logger.info(TAG, "view surfaceCreated: "+holder);
		this.holder = holder;
		
		if (callback != null) callback.onReady();
		if (callback != null) callback.onSurfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
		if (callback != null) callback.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		Logger.info(TAG, "view surfaceDestroyed");
		state = STATE_SURFACE_LOST;
		if (player != null) {
			try {
				resumePosition = player.getCurrentPosition(); 
			} catch(IllegalStateException e) {
				Logger.error(TAG, "IllegalStateException : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onPlaybackError();
			}
		}
		if (callback != null) callback.onSurfaceDestroyed(holder);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.debug(TAG, "view onPrepared");
	
		// MSG_PREPARED_DELAY 만들어서 일정시간 후 실행
		if (handler.hasMessages(MSG_PREPARED_DELAY)) {
			handler.removeMessages(MSG_PREPARED_DELAY);
		}
		
		// This method neither starts the player nor changes state; both depend on how the handler
		// processes the delayed message. After release(true) the looper has quit, so the send
		// fails and nothing arrives.
		handler.sendEmptyMessageDelayed(MSG_PREPARED_DELAY, 1500);		

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.debug(TAG, "view onVideoSizeChanged  mp= "+mp);
		Logger.debug(TAG, "view onVideoSizeChanged = "+width+ " / " + height);
		
		if (videoSizeListener != null) videoSizeListener.onVideoSizeChanged(player, width, height);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.debug(TAG, "view onCompletion");
		if (player != null) {
			state = STATE_IDLE;
			
		}
		if (completionListener != null) completionListener.onCompletion(player);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.debug(TAG, "view onError");
		Logger.error(TAG, "onError : "+what);

		if (errorListener != null) errorListener.onError(mp, what, extra);
		if (callback != null) callback.onPlaybackError();
		return false;
	}
}
