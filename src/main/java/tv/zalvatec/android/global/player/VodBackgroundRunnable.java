/*
 * Runnable that, when thumbnailUrl is not empty, sets the loaded drawable as the player view's
 * background, resets the surface holder's fixed size and refreshes the watermark. With a null or
 * empty URL it does nothing.
 */
package tv.zalvatec.android.global.player;

import android.text.TextUtils;

class VodBackgroundRunnable implements Runnable {
    final VodArchivePlayer player;

    VodBackgroundRunnable(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(player.thumbnailUrl)) {
            // The background is set only when both the player view and the drawable exist; the
            // holder and watermark steps still run without them.
            if (player.playerView != null && player.drawable != null) {
                player.playerView.setBackgroundDrawable(player.drawable);
            }
            if (player.surfaceHolder != null) {
                player.surfaceHolder.setFixedSize(-1, -1);
            }

            player.updateWatermark();
        }
    }
}
