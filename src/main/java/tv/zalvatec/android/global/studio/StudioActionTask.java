/*
 * Runnable wrapper that calls exitStudio, so the exit can be posted to a handler or the UI thread.
 */
package tv.zalvatec.android.global.studio;

class StudioActionTask implements Runnable {
    final StudioActivity activity;

    StudioActionTask(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitStudio();
    }
}
