/*
 * Displays a MediaPlayer on a SurfaceView and tracks playback in the int state field. play() does
 * not start playback directly: it queues MSG_PLAY to a PlaybackHandler on a background
 * HandlerThread that the view creates. Surface callbacks drive recovery: surfaceCreated reports a
 * ready surface in IDLE and queues play again after SURFACE_LOST. surfaceDestroyed saves the
 * position, and the next onPrepared seeks back to it and starts. release(true) ends the thread for
 * good, and release(false) drops only the player.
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
 * The view itself implements both the MediaPlayer and the SurfaceHolder callbacks, so one object
 * sees both player events and surface lifecycle events.
 */
public class VODPlayerView extends SurfaceView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
						   ,MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, 
						   SurfaceHolder.Callback {
	private static final String TAG = "VODPlayerView";

	/**
	 * The only message code sent to the background handler; release(true) removes any that are
	 * still pending.
	 */
	private static final int MSG_PLAY = 10;

	// state
	public static final int STATE_ERROR 		= -1;
	public static final int STATE_IDLE 			= 0;
	public static final int STATE_PREPARING 	= 1;
	public static final int STATE_PLAYING 		= 2;
	public static final int STATE_PAUSED 		= 3;
	/**
	 * Set when the surface is destroyed; surfaceCreated uses it to queue play again.
	 */
	public static final int STATE_SURFACE_LOST 	= 4;
	/**
	 * Set at the end of playback, after the player has been rewound to 0.
	 */
	public static final int STATE_COMPLETED 	= 5;
	
	/**
	 * This class never creates the player and only sets it to null in release. Each accessor
	 * checks for null and returns 0 or false when there is no player.
	 */
	MediaPlayer player;
	SurfaceHolder holder;
	int state;
	String url;
	VODPlayerCallback callback;
	/**
	 * mute only affects release, which sets STREAM_MUSIC back to savedVolume; this class never
	 * writes savedVolume.
	 */
	boolean mute = false;
	int savedVolume = 0;

	/**
	 * Created along with the view at background priority; init starts it and binds the handler to
	 * its looper.
	 */
	private HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
	private Handler handler;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer.OnErrorListener errorListener;
	Context context;
	/**
	 * Saved in surfaceDestroyed, used in the next onPrepared, and then reset to 0. Because 0 means
	 * no seek, a position of exactly 0 is never sought to.
	 */
	private int resumePosition = 0;
	/**
	 * Written only by surfaceChanged. init reads these sizes while they are still 0, so
	 * setFixedSize is skipped at construction.
	 */
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;

	/**
	 * This class calls onPrepared2, onVideoSizeChanged2, onSurfaceReady and onError2; it never
	 * calls onPaused or onStopped.
	 */
	public interface VODPlayerCallback {
		public void onPrepared2();
		public void onVideoSizeChanged2(int width, int height);
		public void onPaused();
		public void onStopped();
		public void onSurfaceReady();
		public void onError2();
	}

	/**
	 * Each of the three constructors stores the context and calls init, so every view starts its
	 * own handler thread.
	 */
	public VODPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public VODPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public VODPlayerView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		holder = getHolder(); // SurfaceHolder 설정 정보 얻기
		holder.addCallback(this); // SurfaceHolder의 콜백 등록
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); // Surface 타입 설정
		holder.setKeepScreenOn(true);

		holder.setFormat(PixelFormat.TRANSPARENT);

		if (surfaceWidth > 0 && surfaceHeight > 0) {
			holder.setFixedSize(surfaceWidth, surfaceHeight);
		}

		// surfaceCreated reports onSurfaceReady only in this state.
		state = STATE_IDLE;


		// Starting the thread first means getLooper waits until the looper exists instead of
		// returning null.
		thread.start();

		handler = new PlaybackHandler(this, thread.getLooper());
	}

	/**
	 * Only records the flag. The volume is not changed here; it is only restored in release.
	 */
	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void setCallback(VODPlayerCallback lis) {
		callback = lis;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		this.errorListener = listener;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Playback setup runs later on the background thread. After release(true) the thread is null,
	 * and this call does nothing.
	 */
	public void play() {
		if (thread != null) {
			handler.sendEmptyMessage(MSG_PLAY);
		}
	}

	/**
	 * State is set to PAUSED before pause is called, so if pause throws, the state ends as ERROR
	 * and onError2 fires. There is no check of the current state first.
	 */
	public void pause() {
		if (player != null) {
			try {
				state = STATE_PAUSED;
				player.pause();
			} catch (IllegalStateException e) {
				Logger.error(TAG, "IllegalStateException : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onError2();
			}
		}
	}

	/**
	 * Sets PLAYING and calls start whatever the current state; an IllegalStateException ends in
	 * ERROR and onError2.
	 */
	public void resume() {
		if (player != null) {
			try {
				state = STATE_PLAYING;
				player.start();
			} catch (IllegalStateException e) {
				Logger.error(TAG, "IllegalStateException : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onError2();
			}
		}
	}

	/**
	 * With quitThread true, pending play requests and the handler thread are also dropped, and the
	 * view cannot queue play again. With false, only the MediaPlayer is released.
	 */
	public void release(boolean quitThread) {
		if (quitThread) {
			// Pending plays are removed before the looper quits, so none run after release.
			if (handler.hasMessages(MSG_PLAY)) {
				handler.removeMessages(MSG_PLAY);
			}
			if (thread != null) {
				// quit stops the looper, and setting the field to null marks the thread as gone
				// for play and surfaceCreated.
				thread.quit();
				thread.interrupt();
				thread = null;
			}
		}

		// The player is set to null and the state to IDLE only when release succeeds; if it
		// throws, the state becomes ERROR.
		if (player != null) {
			try {
				player.release();
				player = null;
				state = STATE_IDLE;
			} catch (Exception e) {
				Logger.error(TAG, "Exception : ", e);
				state = STATE_ERROR;
				if (callback != null) callback.onError2();
			}
		}

		// When muted, STREAM_MUSIC is set back to the level held in savedVolume.
		if (mute) {
			AudioUtils.setStreamVolume(context, AudioManager.STREAM_MUSIC, savedVolume, AudioManager.FLAG_ALLOW_RINGER_MODES);
		}
	}

	/**
	 * Passes the position, in milliseconds, straight to the player; an IllegalStateException from
	 * the player goes to the caller.
	 */
	public void seekTo(int position) {
		if (player != null) {
			player.seekTo(position);
		}
	}

	/**
	 * Any exception from the player is logged and reported as not playing.
	 */
	public boolean isPlaying() {
		boolean isPlaying = false;
		try {
			isPlaying = player != null ? player.isPlaying() : false;
		} catch (Exception e) {
			Logger.error(TAG, "Exception : ", e);
		}
		return isPlaying;
	}

	public int getState() {
		return state;
	}

	/**
	 * This and the size and duration getters return 0 when there is no player and let exceptions
	 * from the player pass through.
	 */
	public int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	public int getVideoWidth() {
		return player != null ? player.getVideoWidth() : 0;
	}

	public int getVideoHeight() {
		return player != null ? player.getVideoHeight() : 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;

		if (state == STATE_IDLE) {
			if (callback != null) callback.onSurfaceReady();
		} else if (state == STATE_SURFACE_LOST) {
			if (thread != null) {
				handler.sendEmptyMessage(MSG_PLAY);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		state = STATE_SURFACE_LOST;
		if (player != null) resumePosition = player.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (player != null) {
			state = STATE_PLAYING;
			if (callback != null) callback.onPrepared2();

			if (resumePosition != 0) {
				seekTo(resumePosition);
				resumePosition = 0;
			}

			player.start();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.debug(TAG,"width : " + width+", height : "+height);
		if (callback != null) callback.onVideoSizeChanged2(width, height);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (player != null) {
			state = STATE_COMPLETED;
			try {
				player.seekTo(0);
			} catch(IllegalStateException e) {
			}
		}

		if (completionListener != null) completionListener.onCompletion(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.error(TAG, "onError : "+what);

		if (errorListener != null) errorListener.onError(mp, what, extra);
		if (callback != null) callback.onError2();
		return false;
	}
}
