package tv.zalvatec.android.global.studio;

/**
 * Closes the loading dialog and the current dialog (the e-mail verification), each only if it
 * exists and is showing.
 */
class DismissDialogsTask implements Runnable {
    final NetworkCheckTask parent;

    DismissDialogsTask(NetworkCheckTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        if (!(parent.activity.loadingDialog == null || !parent.activity.loadingDialog.isShowing() || parent.activity.loadingDialog == null)) {
            parent.activity.loadingDialog.dismiss();
        }
        if (!(parent.activity.currentDialog == null || !parent.activity.currentDialog.isShowing() || parent.activity.currentDialog == null)) {
            parent.activity.currentDialog.dismiss();
        }
    }
}
