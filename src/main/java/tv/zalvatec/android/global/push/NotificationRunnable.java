/*
 * Builds and posts the status-bar notification for one push message; Notifier runs it on a new
 * thread. Tapping the notification fires a broadcast that carries the message. Sound and vibration
 * follow the user's preferences and the current ringer mode. The notification id is fixed at 0, so
 * each new push replaces the previous one.
 */
package tv.zalvatec.android.global.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;

import kr.co.nowcom.core.util.PreferenceUtil;

import tv.zalvatec.android.global.R;

class NotificationRunnable implements Runnable {

    private final PushMessage message;
    private final Context context;

    NotificationRunnable(PushMessage message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent("tv.zalvatec.intent.action.BROADCAST_PUSH");
        intent.putExtra("tv.zalvatec.intent.action.EXTRA_MESSAGE_DATA", message);

        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single pending broadcast whose extras
        // are replaced by the newest message.
        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.message_sum, message.text, System.currentTimeMillis());
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(context, context.getString(R.string.app_name), message.text, pendingIntent);

        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int audioMode = manager.getRingerMode();
        // Sound needs both the sounds preference and normal ringer mode; silent and vibrate modes
        // stay quiet.
        if (PreferenceUtil.getBoolean(context, context.getString(R.string.pref_key_sounds)) && audioMode == AudioManager.RINGER_MODE_NORMAL)
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (PreferenceUtil.getBoolean(context, context.getString(R.string.pref_key_vibrate))) {
            // Vibration needs the vibrate preference and either vibrate or normal mode. The
            // pattern alternates off and on times in milliseconds: wait 100, buzz 250, wait 100,
            // buzz 500.
            if (audioMode == AudioManager.RINGER_MODE_VIBRATE ||
                    audioMode == AudioManager.RINGER_MODE_NORMAL)
                notification.vibrate = new long[]{100, 250, 100, 500};
        }

        // Cancelling id 0 first removes the previous notification, so the new one is posted fresh
        // instead of updated in place.
        Notifier.cancelNotification(context, 0);
        notificationManager.notify(0, notification);
    }

}
