/*
 * Holds the three channel ids that notifications are posted under. It creates the matching
 * channels, with localized names, on Android 8.0 and later; older systems have no channels to
 * create.
 */
package com.sydato.android.util.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.sydato.android.R;

/**
 * The notification channels pushes are shown on: session reminders, the guides' own notifications and alerts (the
 * notification center). createChannels(Context) runs at the app's start.
 */
public class NotificationChannelManager {

    private static final String SESSION_REMINDERS = "session_reminders";
    private static final String GUIDE_NOTIFICATIONS = "guide_notifications";
    private static final String ALERTS = "alerts";

    public static String getSessionRemindersChannelId() {
        return SESSION_REMINDERS;
    }

    public static String getGuideNotificationChannelId() {
        return GUIDE_NOTIFICATIONS;
    }

    public static String getAlertsChannelId() {
        return ALERTS;
    }

    public static void createChannels(Context context) {
        // NotificationChannel exists only from API 26, so older systems return before using it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Session reminders get high importance and may show as heads-up alerts; the other two
        // channels use default importance. Creating a channel that already exists does not reset
        // the user's settings for it.
        manager.createNotificationChannel(new NotificationChannel(SESSION_REMINDERS,
                context.getString(R.string.channel_session_reminders), NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel(GUIDE_NOTIFICATIONS,
                context.getString(R.string.channel_guide_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        manager.createNotificationChannel(new NotificationChannel(ALERTS,
                context.getString(R.string.channel_alerts), NotificationManager.IMPORTANCE_DEFAULT));
    }
}
