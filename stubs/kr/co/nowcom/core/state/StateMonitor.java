// Stand-in for the maker's state monitor (kr.co.nowcom.core.state.StateMonitor, not served):
// while resumed, it calls its callback's onTick() every half second on the main thread, through a
// RepeatTimer; pause() stops the ticks and calls onStop().
package kr.co.nowcom.core.state;

import kr.co.nowcom.core.timer.RepeatTimer;

public class StateMonitor {

    /** Tick period in milliseconds. */
    static final long INTERVAL = 500L;

    public interface Callback {
        void onTick();

        void onStop();
    }

    private final RepeatTimer timer;

    public StateMonitor(Callback callback) {
        timer = new RepeatTimer(INTERVAL, callback);
    }

    public void resume() {
        timer.start();
    }

    public void pause() {
        timer.stop();
    }
}
