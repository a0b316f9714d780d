// Stand-in for the maker's playback timer (kr.co.nowcom.core.timer.PlaybackTimer, not served):
// on a main-thread Handler it calls onUpdateChat() every 200 ms (the archive chat's time step)
// and onUpdateProgress() every second. Its Listener is the PlaybackTracker's Listener under
// another name.
package kr.co.nowcom.core.timer;

import android.os.Handler;
import android.os.Looper;

import kr.co.nowcom.core.playback.PlaybackTracker;

public class PlaybackTimer {

    public interface Listener extends PlaybackTracker.Listener {
    }

    static final long CHAT_INTERVAL = 200L;
    static final int TICKS_PER_PROGRESS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlaybackTracker.Listener listener;
    private boolean running;
    private int ticks;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            listener.onUpdateChat();
            if (++ticks % TICKS_PER_PROGRESS == 0) {
                listener.onUpdateProgress();
            }
            handler.postDelayed(this, CHAT_INTERVAL);
        }
    };

    public PlaybackTimer(PlaybackTracker.Listener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, CHAT_INTERVAL);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Stops and restarts the progress count, so the next start begins a fresh second. */
    public void clear() {
        stop();
        ticks = 0;
    }
}
