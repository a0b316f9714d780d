/*
 * After a successful registration, writes the title back into the layout's field as plain text and
 * shows a short success toast; it runs on the UI thread because it touches views.
 */
package tv.zalvatec.android.global.studio;

import android.widget.Toast;

import tv.zalvatec.android.global.R;

class TitleRegisteredToast implements Runnable {
    final TitleRegisterTask parent;
    private final String title;
    private final StudioActivity activity;

    TitleRegisteredToast(TitleRegisterTask task, String title, StudioActivity activity) {
        this.parent = task;
        this.title = title;
        this.activity = activity;
    }

    @Override
    public void run() {
        parent.layout.titleText.setText(title);
        Toast.makeText(activity, R.string.toast_title_registered, Toast.LENGTH_SHORT).show();
    }
}
