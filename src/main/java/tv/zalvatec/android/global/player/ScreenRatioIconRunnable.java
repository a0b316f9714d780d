package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

class ScreenRatioIconRunnable implements Runnable {

    private final VodArchivePlayer player;

    ScreenRatioIconRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * Sets the resize button images from ratioMode and aspectRatio. Mode 0 shows the 4:3 icon,
     * active unless aspectRatio is 1; mode 1 shows the 16:9 icon, active only when aspectRatio is
     * 1. Other modes keep the current images.
     */
    public void run() {
        switch (player.ratioMode) {
            case 0:
                if (player.aspectRatio == 1) {
                    player.resizeButton.setBackgroundResource(R.drawable.bg_inactive);
                    player.resizeButton.setImageResource(R.drawable.bt_screen_43_inactive);
                } else {
                    player.resizeButton.setBackgroundResource(R.drawable.bg_active);
                    player.resizeButton.setImageResource(R.drawable.bt_screen_43_active);
                }
                break;

            case 1:
                if (player.aspectRatio == 1) {
                    player.resizeButton.setBackgroundResource(R.drawable.bg_active);
                    player.resizeButton.setImageResource(R.drawable.bt_screen_169_active);
                } else {
                    player.resizeButton.setBackgroundResource(R.drawable.bg_inactive);
                    player.resizeButton.setImageResource(R.drawable.bt_screen_169_inactive);
                }
                break;

            default:
                break;
        }
    }
}
