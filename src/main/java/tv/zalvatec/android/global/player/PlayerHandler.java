/*
 * Applies activity events by message code on the thread that created the handler. Codes 1 to 4 set
 * the follow state and the follow button, with 1 and 3 also showing a toast before falling into 2
 * and 4. Code 5 may record a follow and then finishes the activity. Code 11 enables chat input,
 * and codes 21 to 23 count flood warnings and clear the blind. Code 30 shows a star banner and
 * schedules a ChatPollTask, and code 32 ends and reconnects chat.
 */
package tv.zalvatec.android.global.player;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;

import kr.co.nowcom.core.util.Logger;
import tv.zalvatec.android.global.R;

class PlayerHandler extends Handler {
    final PlayerActivity activity;

    PlayerHandler(PlayerActivity activity) {
        // The no-argument Handler constructor binds to the looper of the thread that creates it,
        // so every message below runs on that thread.
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // There is no default branch, so any code not listed is ignored.
        switch (msg.what) {
            case 1:
                Toast.makeText(activity.getApplication(), R.string.toast_followed, Toast.LENGTH_SHORT).show();
                // fall through
            case 2:
                activity.following = true;
                activity.followButton.setImageResource(R.drawable.bt_following_active);
                activity.followButton.setBackgroundResource(R.drawable.bg_active);
                // The follow dialog is closed only on the follow path and only if it exists and is
                // showing; the unfollow path leaves it alone.
                if (activity.followDialog != null && activity.followDialog.isShowing()) {
                    activity.followDialog.dismiss();
                }
                break;
            case 3:
                Toast.makeText(activity.getApplication(), R.string.toast_unfollowed, Toast.LENGTH_SHORT).show();
                // fall through
            case 4:
                activity.following = false;
                activity.followButton.setImageResource(R.drawable.bt_follow);
                activity.followButton.setBackgroundResource(R.drawable.bg_inactive);
                break;
            case 5:
                // msg.obj must be a Boolean. With true, the follow flag is set and a toast is
                // shown; with false, the activity only finishes.
                if ((Boolean) msg.obj) {
                    activity.following = true;
                    Toast.makeText(activity.getApplication(), R.string.toast_followed, Toast.LENGTH_SHORT).show();
                }
                activity.finish();
                break;
            case 11:
                activity.chatEdit.setEnabled(true);
                break;
            case 21:
                // Counts the flood warnings; sendChat blinds once three are counted.
                activity.chatFailCount++;
                break;
            case 22:
                activity.releaseBlind();
                break;
            case 23:
                activity.clearBlindFlag();
                break;
            case 30:
                activity.showStarBanner();

                // Every message 30 makes a new Timer and a one-shot task, so banners that arrive
                // close together each schedule their own poll.
                final ChatPollTask pollingTask = new ChatPollTask(this);
                Timer timer = new Timer();

                // With exactly one star gift the poll waits 3 seconds; with any other count, zero
                // included, it waits 1 second.
                if (activity.starGifts.size() == 1) {
                    Logger.debug("PlayerActivity", "3000");
                    timer.schedule(pollingTask, 3 * 1000);
                } else {
                    Logger.debug("PlayerActivity", "1000");
                    timer.schedule(pollingTask, 1 * 1000);
                }
                break;

            case 32:
                // endChat runs before connectChat, so the old connection is ended before a new one
                // is made.
                activity.endChat();
                activity.connectChat();
                break;
        }
    }
}
