package tv.zalvatec.android.global.studio;

/**
 * Closes the loading dialog and the preview, each only if it exists and is showing.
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
        if (!(parent.activity.layoutPreview == null || !parent.activity.layoutPreview.isShowing() || parent.activity.layoutPreview == null)) {
            parent.activity.layoutPreview.dismiss();
        }
    }
}
