package tv.zalvatec.android.global.player;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import tv.zalvatec.android.global.R;

/**
 * A runnable class that hides volume control view.
 */
class VolumeHideRunnable implements Runnable {

    // Field declarations
    final VODPlayerActivity activity;

    /**
     * Constructor of VolumeHideRunnable Object.
     *
     * @param activity A VODPlayerActivity object.
     */
    VolumeHideRunnable(final VODPlayerActivity activity) {
        this.activity = activity;
    }

    /*
     * Implement Runnable.
     */
    @Override
    public void run() {
        // The work happens only while the control is still visible, so a repeated or late run does
        // nothing.
        if (activity.volumeControlLayout.getVisibility() == View.VISIBLE) {
            final Animation fadeout = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
            activity.volumeControlLayout.startAnimation(fadeout);
            // GONE is set right after the fade starts. The running animation still draws the
            // fade-out.
            activity.volumeControlLayout.setVisibility(View.GONE);
            // The volume button returns to its normal image once the control is hidden.
            activity.volumeButton.setImageResource(R.drawable.selector_btn_volume);
        }
    }
}
