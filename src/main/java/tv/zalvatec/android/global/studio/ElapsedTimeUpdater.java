/*
 * Drives the cast clock: each run stores whole seconds since startTime in elapsedSeconds and
 * writes them into castTimeText.
 */
package tv.zalvatec.android.global.studio;

import kr.co.nowcom.core.util.Logger;

/**
 * Reschedules itself every 1000 ms on handler, measuring time from startTime.
 */
class ElapsedTimeUpdater implements Runnable {
    final StudioActivity activity;

    ElapsedTimeUpdater(StudioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int second = (int) ((System.currentTimeMillis() - activity.startTime) / 1000);
        Logger.d("StudioActivity", "second = (int)(millis / 1000)====>" + second);
        activity.elapsedSeconds = second;
        // Only a run that lands exactly on second 30 can raise alert 202; a delayed tick that
        // skips from 29 to 31 never does.
        if (second == 30 && !activity.shownWarning) {
            Logger.f("StudioActivity", "");
            activity.showAlert(202);
        }
        int minute = second / 60;
        second %= 60;
        int hour = minute / 60;
        minute %= 60;
        String str;
        // Minutes and hours under ten get a "0" by string concatenation, seconds by %02d; e.g.
        // 3725 s gives hour 1, minute 2, second 5 and "01:02:05", while 65 s gives "01:05".
        if (hour < 1) {
            str = String.format("%s:%02d", minute < 10 ? "0" + minute : Integer.valueOf(minute), Integer.valueOf(second));
        } else {
            str = String.format("%s:%s:%02d", hour < 10 ? "0" + hour : Integer.valueOf(hour),
                    minute < 10 ? "0" + minute : Integer.valueOf(minute), Integer.valueOf(second));
        }
        activity.castTimeText.setText(str);
        activity.handler.postDelayed(this, 1000);
    }
}
