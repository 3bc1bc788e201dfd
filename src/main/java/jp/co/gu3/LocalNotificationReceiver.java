/*
 * Each broadcast becomes one posted notification. Its title and text come from the intent's
 * "alarm_title" and "alarm_message" extras, and it is posted under the "notification_id" extra. A
 * later broadcast with the same id replaces the shown one. From Android 8.0 on, the channel is
 * created first, named after the app's label. Older versions build without a channel.
 */
package jp.co.gu3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Posts the notification that JniHook.sendLocalNotification scheduled, under its id.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    /**
     * Every notification from this receiver shares this one channel.
     */
    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android treats creating a channel with an existing id as an update of that channel,
            // so it is safe to do this on each broadcast.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // Auto-cancel removes the notification once the user taps it.
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(intent.getStringExtra("alarm_title"))
                .setContentText(intent.getStringExtra("alarm_message"))
                .setAutoCancel(true);
        // A missing id falls back to 0, so all such notifications share one slot and replace each
        // other.
        manager.notify(intent.getIntExtra("notification_id", 0), builder.build());
    }
}
