package tv.zalvatec.android.global.player;

class ClearPendingRunnable implements Runnable {
    final PlayerActivity activity;

    ClearPendingRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stream info is loaded again for the new sign-in first; message 32 is sent only while
        // the stream is still active.
        this.activity.loadBroadInfo();
        if (this.activity.isStreamActive()) {
            this.activity.handler.sendEmptyMessage(32);
        }
    }
}
