/*
 * Timer task that hands the elapsed broadcast time update to the UI thread through
 * ElapsedTimeUpdater on every tick.
 */
package tv.zalvatec.android.global.player;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
    final PlayerActivity activity;

    ElapsedTimeTask(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(new ElapsedTimeUpdater(this));
    }
}
