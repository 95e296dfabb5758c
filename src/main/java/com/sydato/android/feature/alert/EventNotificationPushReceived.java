package com.sydato.android.feature.alert;

/**
 * Posted on EventBus when a push has brought news while the app is in the foreground (new connection data, an
 * unread notification center item), so open screens refresh.
 */
public class EventNotificationPushReceived {
}
