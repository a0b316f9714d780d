/*
 * Calls prepareCast on the UI thread once the e-mail check returned code 1.
 */
package tv.zalvatec.android.global.studio;

class RetryTask implements Runnable {
    final EmailCheckTask parent;

    RetryTask(EmailCheckTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        parent.activity.prepareCast();
    }
}
