/*
 * Builds the app's persistent status-bar notification: launcher icon, the app name as title, a
 * fixed content string and the current time. Tapping it sends a broadcast with a fixed action
 * rather than opening an activity.
 */
package com.telvitor.ble_light_mn.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.telvitor.ble_light_mn.R;

public class AppNotification {
    public static Notification buildNotification(Context ctx){
        Notification noti;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(false);
        builder.setContentTitle(ctx.getResources().getString(R.string.app_name));
        builder.setContentText(ctx.getResources().getString(R.string.notification_content));
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(PendingIntent.getBroadcast(ctx, 0, new Intent("com.telvitor.ble_light_mn.util.NotificationUtil.ACTION_APP"),
                PendingIntent.FLAG_UPDATE_CURRENT));
        noti = builder.getNotification();
        // Assigning replaces every flag the builder set and leaves FLAG_NO_CLEAR as the only one,
        // so Clear all does not remove the notification.
        noti.flags = Notification.FLAG_NO_CLEAR;
        return noti;
    }
}
