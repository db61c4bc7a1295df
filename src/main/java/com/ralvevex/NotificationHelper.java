/*
 * Wraps NotificationManager so callers can post a notification with just a title, a message and a
 * tap intent. The constructor registers two channels on Android O and later. Both public methods
 * route to one builder, each with its matching channel and priority.
 */
package com.ralvevex;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts notifications on a high and a normal priority channel.
 */
public class NotificationHelper {
    private static final String CHANNEL_HIGH = "high_priority";
    private static final String CHANNEL_NORMAL = "normal_priority";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Registering a channel that already exists keeps the
        // user's settings for it, so this can run on every construction without resetting them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_HIGH, "Important",
                    NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_NORMAL, "General",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private void show(String channel, int priority, String title, String message, PendingIntent intent) {
        // setPriority applies on devices before O; from O the channel's importance governs
        // instead. Auto-cancel removes the notification once it is tapped and the intent fires.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(priority)
                .setAutoCancel(true)
                .setContentIntent(intent);
        // Each notification gets its own id, so a new one does not replace the last.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    public void showHighPriority(String title, String message, PendingIntent intent) {
        show(CHANNEL_HIGH, NotificationCompat.PRIORITY_HIGH, title, message, intent);
    }

    public void showNormalPriority(String title, String message, PendingIntent intent) {
        show(CHANNEL_NORMAL, NotificationCompat.PRIORITY_DEFAULT, title, message, intent);
    }
}
