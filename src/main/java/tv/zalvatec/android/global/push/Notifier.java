/*
 * Static helpers for push notifications. They start notification posting on a new thread, cancel a
 * notification by id, and format a time according to the device's 12/24-hour setting.
 */
package tv.zalvatec.android.global.push;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.nowcom.core.util.Logger;

public class Notifier {
    public final static String TAG = "Notifier";
    /**
     * 24-hour pattern, used whenever the device setting is anything other than 12.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


    public static void showNotification(Context context, PushMessage message) {
        Logger.debug(TAG, "showNotifyMessage");

        // Posting runs on a fresh thread, so the caller does not wait on the notification and
        // audio services.
        new Thread(new NotificationRunnable(message, context)).start();
    }

    public static String formatTime(Context ctx, long time) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = null;
        ContentResolver cv = ctx.getContentResolver();

        int intTimeFormat;
        // If the setting is missing or cannot be read, the 12-hour branch is used; a value such as
        // 24 picks the HH:mm formatter, so 13:05 stays 13:05.
        try {
            intTimeFormat = Settings.System.getInt(cv, Settings.System.TIME_12_24);
        } catch (Exception ex) {
            intTimeFormat = 12; // 기본은 12시간
        }

        if (intTimeFormat == 12) {
            // The cast assumes the locale's short time format is a SimpleDateFormat.
            dateFormat = (SimpleDateFormat) DateFormat.getTimeInstance(DateFormat.SHORT);
        } else {
            dateFormat = timeFormat;
        }

        return dateFormat.format(date);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(id);
    }
}
