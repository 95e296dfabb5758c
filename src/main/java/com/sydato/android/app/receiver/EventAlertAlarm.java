/*
 * Receives a reminder broadcast and posts a high-importance notification titled with the session
 * name from the intent, on a reminder channel it first creates on Android 8 and later.
 */
package com.sydato.android.app.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.sydato.android.R;
import com.sydato.persistence.sync.MyScheduleItemAsyncEdge;

/**
 * A My Schedule session's reminder: its alarm shows a notification naming the session.
 */
public class EventAlertAlarm extends BroadcastReceiver {

    private static final String CHANNEL = "session_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists performs no operation, so doing it on every
            // alarm keeps the channel in place before notify.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.SESSION_REMINDERS), NotificationManager.IMPORTANCE_HIGH));
        }
        long eventId = intent.getLongExtra(MyScheduleItemAsyncEdge.EXTRA_EVENT_ID, 0);
        // The event id doubles as the notification id, so a repeat reminder for the same session
        // replaces its notification; a missing extra gives id 0.
        manager.notify((int) eventId, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.schedule_add)
                .setContentTitle(intent.getStringExtra(MyScheduleItemAsyncEdge.EXTRA_EVENT_NAME))
                .setContentText(context.getString(R.string.SESSION_STARTING))
                .setAutoCancel(true)
                .build());
    }
}
