/*
 * Runnable that stores a viewer count on the activity and shows it through the player_viewer_count
 * string. The count is captured at construction and applied when the runnable runs.
 */
package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

class ViewerCountRunnable implements Runnable {
    private final int viewerCount;
    final PlayerActivity activity;

    ViewerCountRunnable(PlayerActivity activity, int viewerCount) {
        this.activity = activity;
        this.viewerCount = viewerCount;
    }

    @Override
    public void run() {
        activity.viewerNumber = viewerCount;
        activity.viewerCount.setText(activity.getString(R.string.player_viewer_count, String.valueOf(viewerCount)));
    }
}
