/*
 * On the UI thread, shows a short toast telling the user that registering the broadcast title
 * failed after an API error.
 */
package tv.zalvatec.android.global.studio;

import android.widget.Toast;

import tv.zalvatec.android.global.R;

class TitleRegisterFailedToast implements Runnable {
    final TitleRegisterTask parent;
    private final StudioActivity activity;

    TitleRegisterFailedToast(TitleRegisterTask task, StudioActivity activity) {
        this.parent = task;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.toast_title_register_failed, Toast.LENGTH_SHORT).show();
    }
}
