package tv.zalvatec.android.global.studio;

class ModeDispatchTask implements Runnable {
    final PostProcessTask parent;

    ModeDispatchTask(PostProcessTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        // pendingAction 1 starts the cast, 2 opens the preview and 3 starts recording. Any other
        // value does nothing.
        switch (parent.activity.pendingAction) {
            case 1:
                parent.activity.startCast();
                return;
            case 2:
                parent.activity.openPreview();
                return;
            case 3:
                parent.activity.startRecording();
                return;
            default:
                return;
        }
    }
}
