package tv.zalvatec.android.global.player;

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
        // The blinded look is undone only once: black background, no logo, and the flag reset.
        if (activity.blinded) {
            activity.viewFrameLayout.setBackgroundColor(0xff000000);
            ImageView logo = (ImageView) activity.findViewById(R.id.background_logo);
            logo.setVisibility(View.GONE);
            activity.blinded = false;
        }
        activity.bufferingLayout.setVisibility(View.VISIBLE);
        activity.userLogin.onBufferingStart();
        if (activity.streamInfo != null) {
            // When watermark is 1, the watermark is hidden while the buffering layout shows.
            if (activity.streamInfo.watermark == 1) {
                activity.watermarkLayout.setVisibility(View.GONE);
            }
        }
    }
}
