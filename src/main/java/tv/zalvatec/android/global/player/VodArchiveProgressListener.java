package tv.zalvatec.android.global.player;

import android.view.View;

import java.util.ArrayList;

import kr.co.nowcom.core.timer.PlaybackTimer;
import kr.co.nowcom.core.util.Logger;
import kr.co.nowcom.core.util.TimeUtil;
import tv.zalvatec.android.global.model.ChatMessage;

/**
 * Timer callbacks that drive the clock, seek bar and archive chat from the player's position.
 */
class VodArchiveProgressListener implements PlaybackTimer.Listener {
    final VodArchivePlayer player;

    VodArchiveProgressListener(VodArchivePlayer player) {
        this.player = player;
    }

    @Override
    public void onUpdateProgress() {
        // Only playing and paused update the display; all other states leave it unchanged.
        if (player.playerView != null) {
            int state = player.playerView.getState();
            if (state == VodArchivePlayerView.STATE_PLAYING || state == VodArchivePlayerView.STATE_PAUSED) {
                int current = player.playerView.getCurrentPosition();
                int duration = player.playerView.getDuration();
                // A zero duration shows placeholders, and it also avoids the division below.
                if (duration == 0) {
                    player.playingTimeText.setText("--:--");
                    player.remainTimeText.setText("--:--");
                } else {
                    // The background is cleared only on ticks where the seconds field is non-zero.
                    // For example, 60000 ms gives 60 % 60 = 0, so that tick skips it.
                    if (current / 1000 % 60 > 0) {
                        if (player.playerView.getBackground() != null) {
                            Logger.e("darwinback", "mVodPlayer.setBackgroundDrawable(null)!!!");
                            player.playerView.setBackgroundDrawable(null);
                        }
                    }
                    String currentTime = TimeUtil.formatTime(current);
                    String totalTime = TimeUtil.formatTime(duration);

                    player.playingTimeText.setText(currentTime);
                    player.remainTimeText.setText(totalTime);
                    // Long arithmetic keeps 1000 * current from overflowing int past 2147483 ms.
                    // The scale is 0 to 1000; for example, 30000 of 120000 ms gives 250.
                    long pos = 1000L * current / duration;
                    player.seekBar.setProgress((int) pos);
                    if (player.playerView.getState() == VodArchivePlayerView.STATE_PAUSED) {
                        // While paused the time labels blink: they are visible for three ticks,
                        // hidden on the fourth, and then the counter resets.
                        player.blinkCount++;
                        if (player.blinkCount == 4) {
                            player.blinkCount = 0;
                            player.playingTimeText.setVisibility(View.INVISIBLE);
                            player.remainTimeText.setVisibility(View.INVISIBLE);
                        } else {
                            player.playingTimeText.setVisibility(View.VISIBLE);
                            player.remainTimeText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        player.playingTimeText.setVisibility(View.VISIBLE);
                        player.remainTimeText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateChat() {
        if (player.playerView == null || player.messageMap == null) {
            return;
        }

        if (!player.playerView.isPlaying()) {
            return;
        }

        // Example: 1450 ms falls in bucket 1450 / 200 = 7.
        int position = player.playerView.getCurrentPosition();
        // chat messages are bucketed in 200 ms steps
        int positionMil = position / 200;
        Logger.d("archive", "current position : " + position);
        Logger.d("archive", "current positionMil : " + positionMil);

        ArrayList<ChatMessage> chatMessages = player.getMessagesForPosition(positionMil);
        // A tick can land past a bucket (the timer runs a little late), so once catch-up is on,
        // every new position walks the buckets passed since lastPosition as well: their messages
        // are not held back until a tick lands on a bucket that has messages.
        if (chatMessages != null || (player.chatCatchUp && positionMil > player.lastPosition)) {
            if (player.chatCatchUp) {
                // Catch-up walks every bucket from lastPosition through the current one, so
                // buckets passed between ticks are still delivered.
                int firstBucket = player.lastPosition;
                for (int i = firstBucket; i <= positionMil; i++) {
                    Logger.d("archivechat", "mPrevChatPositionMil~~~::" + player.lastPosition);
                    Logger.d("archivechat", "positionMil~~~::" + positionMil);
                    Logger.d("archivechat", "i~~~~::" + i);
                    ArrayList<ChatMessage> items = player.getMessagesForPosition(i);
                    if (items != null) {
                        player.appendChatMessages(items);
                    }
                }
            } else {
                // The first delivery shows only the current bucket and then enables catch-up.
                player.appendChatMessages(chatMessages);
                player.chatCatchUp = true;
            }

            player.lastPosition = positionMil;
        }
    }
}
