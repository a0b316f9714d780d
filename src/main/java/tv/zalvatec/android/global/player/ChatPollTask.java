package tv.zalvatec.android.global.player;

import java.util.TimerTask;

class ChatPollTask extends TimerTask {
    final PlayerHandler host;

    ChatPollTask(PlayerHandler host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Runs on the Timer thread: view updates go through runOnUiThread.
        this.host.activity.runOnUiThread(new PlayerUpdateRunnable(this));
    }
}
