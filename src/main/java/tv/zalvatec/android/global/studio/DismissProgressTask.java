/*
 * Closes the loading dialog on the UI thread, but only when it exists and is showing; any other
 * open dialog is left alone.
 */
package tv.zalvatec.android.global.studio;

class DismissProgressTask implements Runnable {
    final NetworkCheckTask parent;

    DismissProgressTask(NetworkCheckTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        if (!(parent.activity.loadingDialog == null || !parent.activity.loadingDialog.isShowing() || parent.activity.loadingDialog == null)) {
            parent.activity.loadingDialog.dismiss();
        }
    }
}
