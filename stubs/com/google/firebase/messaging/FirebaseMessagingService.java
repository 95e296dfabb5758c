/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a plain Android Service whose two
 * callbacks a subclass overrides. Nothing here talks to Firebase; whoever plays the push sender calls them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
