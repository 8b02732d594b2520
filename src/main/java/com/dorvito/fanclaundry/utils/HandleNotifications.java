/*
 * Builds one ongoing, low-priority notification and hands it to startForeground under a fixed id.
 * The caller picks a variant with isPreAndroidO. O registers the channel named by CHANNEL_ID
 * before starting, because channels exist only from Android O. PreO starts directly. Both share
 * buildNotification.
 */
package com.dorvito.fanclaundry.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dorvito.fanclaundry.R;

/**
 * Puts a running service in the foreground with an ongoing notification, so location tracking
 * keeps running while the app is in the background. Android O and later need a notification
 * channel first, hence the two variants.
 */
public class HandleNotifications {

    /**
     * Both variants use this id, so a later call updates the same foreground notification rather
     * than adding another.
     */
    private static final int ONGOING_NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "location_service_channel";

    public static boolean isPreAndroidO() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O;
    }

    private static Notification buildNotification(Service service) {
        // NotificationCompat ignores the channel id on versions before O, so the same builder
        // serves both variants.
        return new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(R.string.location_updating_started))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }

    public static class PreO {
        public static void createNotification(Service service) {
            service.startForeground(ONGOING_NOTIFICATION_ID, buildNotification(service));
        }
    }

    /**
     * NotificationChannel exists only from API 26, so this variant must not run on older devices.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static class O {
        public static void createNotification(Service service) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) service.getSystemService(Service.NOTIFICATION_SERVICE);
            // Without a manager the channel is skipped, but the service is still moved to the
            // foreground. Creating a channel whose id already exists does not add a second one.
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            service.startForeground(ONGOING_NOTIFICATION_ID, buildNotification(service));
        }
    }
}
