/*
 * Both notifications are built by one private show method, with the app name as title and a status
 * text chosen by a boolean. They are marked ongoing, so the user cannot swipe them away.
 */
package com.dalrevio.mobile.android.econnectapp.location;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.dalrevio.mobile.android.econnectapp.R;

/**
 * The two ongoing notifications: whether every update reached the server, and whether GPS gives a
 * recent position.
 */
public class NotificationHelper {

    /**
     * Fixed ids make each new show call replace the earlier notification of the same kind instead
     * of adding another.
     */
    public static final int SERVER_NOTIFICATION_ID = 1;
    public static final int GPS_NOTIFICATION_ID = 2;

    public static void showServerNotification(Context context, boolean allSent) {
        show(context, SERVER_NOTIFICATION_ID, allSent ? R.string.notification_server_ok : R.string.notification_server_pending);
    }

    public static void showGpsNotification(Context context, boolean positionAvailable) {
        show(context, GPS_NOTIFICATION_ID, positionAvailable ? R.string.notification_gps_ok : R.string.notification_gps_missing);
    }

    public static void clearAllNotifications(Context context) {
        // Cancels every notification this app has posted, both ids included.
        manager(context).cancelAll();
    }

    private static void show(Context context, int id, int textResId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(textResId))
                .setOngoing(true);
        manager(context).notify(id, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
