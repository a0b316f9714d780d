// Stand-in for the maker's repeating timer (kr.co.nowcom.core.timer.RepeatTimer, not served):
// calls onTick() at a fixed period on a main-thread Handler until stopped, then onStop().
// Its Listener is the StateMonitor's Callback under another name.
package kr.co.nowcom.core.timer;

import android.os.Handler;
import android.os.Looper;

import kr.co.nowcom.core.state.StateMonitor;

public class RepeatTimer {

    public interface Listener extends StateMonitor.Callback {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final StateMonitor.Callback listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                listener.onTick();
                handler.postDelayed(this, interval);
            }
        }
    };

    public RepeatTimer(long intervalMillis, StateMonitor.Callback listener) {
        this.interval = intervalMillis;
        this.listener = listener;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        if (running) {
            running = false;
            handler.removeCallbacks(tick);
            listener.onStop();
        }
    }
}
