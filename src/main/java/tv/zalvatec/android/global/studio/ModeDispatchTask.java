package tv.zalvatec.android.global.studio;

class ModeDispatchTask implements Runnable {
    final PostProcessTask parent;

    ModeDispatchTask(PostProcessTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        // loginRequestType 1 starts the cast, 2 opens the title popup and 3 opens the settings.
        // Any other value does nothing.
        switch (parent.activity.loginRequestType) {
            case 1:
                parent.activity.startCasting();
                return;
            case 2:
                parent.activity.showTitlePopup();
                return;
            case 3:
                parent.activity.openSettings();
                return;
            default:
                return;
        }
    }
}
