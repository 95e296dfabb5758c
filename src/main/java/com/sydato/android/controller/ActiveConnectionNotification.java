/*
 * Titles a connection push with the connection-active string; ConnectionNotification builds and
 * posts the notification from the push's message.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * A connection of the signed-in user became active.
 */
public class ActiveConnectionNotification extends ConnectionNotification {

    public ActiveConnectionNotification(Context context, PushNotificationLegacy pushNotification, int notificationId) {
        super(context, pushNotification, notificationId);
    }

    @Override
    protected int getTitle() {
        return R.string.connection_active_title;
    }
}
