/*
 * Shows a short toast saying the category was changed by an administrator; as a Runnable it can be
 * posted so the toast is made on the UI thread.
 */
package tv.zalvatec.android.global.studio;

import android.widget.Toast;

import tv.zalvatec.android.global.R;

class CategoryForceChangedToast implements Runnable {
    final StudioActivity activity;

    CategoryForceChangedToast(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.notify_category_force_changed_by_admin, Toast.LENGTH_SHORT).show();
    }
}
