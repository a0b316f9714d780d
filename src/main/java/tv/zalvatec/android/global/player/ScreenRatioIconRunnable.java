package tv.zalvatec.android.global.player;

import tv.zalvatec.android.global.R;

class ScreenRatioIconRunnable implements Runnable {

    private final VodArchivePlayer player;

    ScreenRatioIconRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    /**
     * Sets the resize button images from ratioMode and aspectRatio. The 4:3 mode shows the 4:3
     * icon, active unless aspectRatio is 16:9; the 16:9 mode shows the 16:9 icon, active only when
     * aspectRatio is 16:9. Other modes keep the current images.
     */
    public void run() {
        switch (player.ratioMode) {
            case VodArchivePlayer.RATIO_MODE_4_3:
                if (player.aspectRatio == VodArchivePlayer.RATIO_MODE_16_9) {
                    player.resizeButton.setBackgroundResource(R.drawable.bg_inactive);
                    player.resizeButton.setImageResource(R.drawable.bt_screen_43_inactive);
                } else {
                    player.resizeButton.setBackgroundResource(R.drawable.bg_active);
                    player.resizeButton.setImageResource(R.drawable.bt_screen_43_active);
                }
                break;

            case VodArchivePlayer.RATIO_MODE_16_9:
                if (player.aspectRatio == VodArchivePlayer.RATIO_MODE_16_9) {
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
