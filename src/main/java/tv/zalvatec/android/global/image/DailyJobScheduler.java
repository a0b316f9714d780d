package tv.zalvatec.android.global.image;

import android.content.Context;
import android.os.Handler;

/**
 * Runs the daily app-start check in the background; its answer reaches the handler.
 */
public class DailyJobScheduler {

    public static void start(Context context, Handler handler) {
        new Thread(new StatusFetcher(context.getApplicationContext(), handler)).start();
    }
}
