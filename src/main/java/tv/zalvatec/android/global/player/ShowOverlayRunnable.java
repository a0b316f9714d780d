/*
 * Runs when buffering starts. It shows the buffering layout, reports the start to playDataTester,
 * and hides the watermark when broadInfo has watermark set to 1. On the first run it also replaces
 * the background logo with a black background.
 */
package tv.zalvatec.android.global.player;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import tv.zalvatec.android.global.R;

class ShowOverlayRunnable implements Runnable {
    final PlayerActivity activity;

    ShowOverlayRunnable(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The background logo is taken down only once: black background, no logo, and the flag reset.
        if (activity.logoShown) {
            activity.viewFrameLayout.setBackgroundColor(Color.BLACK);
            ImageView logo = (ImageView) activity.findViewById(R.id.background_logo);
            logo.setVisibility(View.GONE);
            activity.logoShown = false;
        }
        activity.bufferingLayout.setVisibility(View.VISIBLE);
        activity.playDataTester.onBufferingStart();
        // The watermark hidden here is shown again by HideOverlayRunnable when buffering ends.
        if (activity.broadInfo != null) {
            if (activity.broadInfo.watermark == 1) {
                activity.watermarkLayout.setVisibility(View.GONE);
            }
        }
    }
}
