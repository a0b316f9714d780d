package tv.zalvatec.android.global.player;

import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Fits the player layout to the display, keeping the video aspect. A side left at MATCH_PARENT
 * fills its axis.
 */
class VideoResizer implements Runnable {
    final VODPlayerActivity activity;

    VideoResizer(VODPlayerActivity activity) {
      this.activity = activity;
    }

    @Override
    public void run() {
            if (activity.playerView != null) {
                Display display = activity.getWindowManager().getDefaultDisplay();

                int width = FrameLayout.LayoutParams.MATCH_PARENT;
                int height = FrameLayout.LayoutParams.MATCH_PARENT;

                int displayWidth = display.getWidth();
                int displayHeight = display.getHeight();

                int videoWidth = activity.playerView.getVideoWidth();
                int videoHeight = activity.playerView.getVideoHeight();
                // A zero video height or fillScreen leaves both sides at MATCH_PARENT, so the
                // layout fills the display.
                if (videoHeight != 0 && !activity.fillScreen) {
                    height = displayHeight;
                    // Fits to height first: a 1280x720 video on a 1920x1080 display gets width
                    // 1920 and height MATCH_PARENT.
                    width = videoWidth * height / videoHeight;
                    // If it is too wide, it fits to width instead: 1280x720 on 1080x1920 gives
                    // 3413, then height 1080*1920/3413 = 607.
                    if (width > displayWidth) {
                        height = displayWidth * height / width;
                        width = FrameLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        height = FrameLayout.LayoutParams.MATCH_PARENT;
                    }
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                params.gravity = Gravity.CENTER;
                activity.playerViewLayout.setLayoutParams(params);
            } // end if
        }// end run
    }
