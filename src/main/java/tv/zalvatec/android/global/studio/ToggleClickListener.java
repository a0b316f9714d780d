/*
 * Shows or hides the cast controls, using the visibility of menuLayout as the current state.
 */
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
            // Any state other than VISIBLE, including INVISIBLE, counts as hidden and brings the
            // controls up.
            if (activity.menuLayout.getVisibility() != View.VISIBLE) {
                activity.showControls();
            } else {
                activity.hideControls();
            }
        }
    }
}
