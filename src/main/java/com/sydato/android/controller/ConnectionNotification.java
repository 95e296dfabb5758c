package com.sydato.android.controller;

import android.app.NotificationManager;
import android.content.Context;

import com.sydato.android.util.push.NotificationChannelManager;
import com.sydato.android.util.push.PushNotificationHandler;
import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * The notification of a connection push for the signed-in user: its title says what happened, its text is the
 * push's message, and a tap opens the push's gb URL.
 */
public abstract class ConnectionNotification {

    private final Context context;
    private final PushNotificationLegacy pushNotification;
    /**
     * Chosen by the caller; another notification posted with the same id replaces this one.
     */
    private final int notificationId;

    protected ConnectionNotification(Context context, PushNotificationLegacy pushNotification, int notificationId) {
        this.context = context;
        this.pushNotification = pushNotification;
        this.notificationId = notificationId;
    }

    /**
     * A string resource id, resolved when show() runs.
     */
    protected abstract int getTitle();

    public void show() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted on the guide notification channel, with the push's message as text and a pending
        // intent built from the push.
        manager.notify(notificationId, PushNotificationHandler.makeNotificationBuilder(context,
                NotificationChannelManager.getGuideNotificationChannelId(), context.getString(getTitle()),
                pushNotification.getMessage())
                .setContentIntent(PushNotificationHandler.createPendingIntent(context, pushNotification))
                .build());
    }
}
