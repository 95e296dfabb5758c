/*
 * Titles a connection push with the connection-request string; ConnectionNotification builds and
 * posts the notification with the push's message and tap target.
 */
package com.sydato.android.controller;

import android.content.Context;

import com.sydato.android.R;
import com.sydato.android.util.push.model.PushNotificationLegacy;

/**
 * Someone asked the signed-in user to connect.
 */
public class InboundConnectionNotification extends ConnectionNotification {

    public InboundConnectionNotification(Context context, PushNotificationLegacy pushNotification, int notificationId) {
        super(context, pushNotification, notificationId);
    }

    @Override
    protected int getTitle() {
        return R.string.connection_request_title;
    }
}
