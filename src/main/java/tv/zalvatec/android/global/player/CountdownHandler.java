/*
 * Drives DumbBlockDialog's one-second ticks: message 0 refreshes the countdown text, which
 * schedules the next tick, and other codes are ignored.
 */
package tv.zalvatec.android.global.player;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final DumbBlockDialog dialog;

    CountdownHandler(DumbBlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.dialog.showBlockedMessage();
                break;
            default:
                break;
        }
    }
}
