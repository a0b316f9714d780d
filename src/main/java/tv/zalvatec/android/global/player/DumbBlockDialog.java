/*
 * Notice dialog that, for type 105, shows a 30 second block countdown with a confirm button.
 * CountdownHandler messages call showBlockedMessage every second to refresh the text, and the
 * dialog dismisses itself once the deadline passes. Other types get only the title.
 */
package tv.zalvatec.android.global.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import tv.zalvatec.android.global.R;

public class DumbBlockDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private static final int DEFAULT_ID = 0;
    private int type = 0;
    /**
     * Epoch milliseconds at which the block ends; 0 means no countdown is running.
     */
    private long deadline = 0;
    private Handler countdownHandler = new CountdownHandler(this);

    protected DumbBlockDialog(Context context, int type) {
        super(context);
        this.type = type;
        setup();
    }

    private void setup() {
        setTitle(R.string.alert_title_notice);
        switch (this.type) {
            case 105:
                showBlockedMessage();
                setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.button_confirm), this);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        switch (this.type) {
            case 105:
                // setup and show both render the message. The first call fixes the deadline, and
                // later calls reuse it.
                showBlockedMessage();
                break;
            default:
                break;
        }
        super.show();
    }

    final void showBlockedMessage() {
        updateCountdown(R.string.alert_dumb_blocked);
    }

    // Shows the remaining seconds of a 30 second block and re-schedules itself every second.
    private void updateCountdown(int stringId) {
        long now = System.currentTimeMillis();
        if (this.deadline == 0) {
            this.deadline = 30000 + now;
        }
        long remain = this.deadline - now;
        if (remain > 0) {
            String second;
            // Example: remain 2500 gives 2 and the plural word, while 1500 gives 1 and anything
            // under a second gives 0, both with the singular word.
            int seconds = ((int) remain) / 1000;
            if (seconds > 1) {
                second = getContext().getString(R.string.seconds);
            } else {
                second = getContext().getString(R.string.second);
            }
            setMessage(getContext().getString(stringId, new StringBuilder(String.valueOf(seconds)).append(" ").append(second).toString()));
            // Removing queued ticks first keeps only one pending, so calls from setup, show and
            // the handler don't speed the countdown up.
            this.countdownHandler.removeMessages(0);
            this.countdownHandler.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        // Cleared so the next show starts a fresh 30 seconds.
        this.deadline = 0;
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 105:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void resetCountdown() {
        this.deadline = 0;
    }
}
