package tv.zalvatec.android.global.studio;

import android.view.View;

/**
 * Toggles the options controls; clicks are ignored while not casting.
 */
class ToggleClickListener implements View.OnClickListener {
    final StudioActivity activity;

    ToggleClickListener(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.casting) {
            // 0 is View.VISIBLE.
            if (activity.menuLayout.getVisibility() != 0) {
                activity.showControls();
            } else {
                activity.hideControls();
            }
        }
    }
}
