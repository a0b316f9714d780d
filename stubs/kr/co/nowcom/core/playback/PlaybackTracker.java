// Stand-in for the maker's playback tracker (kr.co.nowcom.core.playback.PlaybackTracker, not
// served): drives its listener's progress and chat updates through a PlaybackTimer.
package kr.co.nowcom.core.playback;

import kr.co.nowcom.core.timer.PlaybackTimer;

public class PlaybackTracker {

    public interface Listener {
        void onUpdateProgress();

        void onUpdateChat();
    }

    private final PlaybackTimer timer;

    public PlaybackTracker(Listener listener) {
        timer = new PlaybackTimer(listener);
    }

    public void start() {
        timer.start();
    }

    public void resume() {
        start();
    }

    public void stop() {
        timer.stop();
    }

    public void clear() {
        timer.clear();
    }
}
