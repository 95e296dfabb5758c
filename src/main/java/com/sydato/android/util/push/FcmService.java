/*
 * Receives Firebase Cloud Messaging callbacks and routes them. A refreshed token goes to both Push
 * and LayerFcmInstanceIdService. Each incoming message is first offered to LayerFcmService, which
 * consumes it when it returns true. Any other message is turned into an Intent. Its JSON extra is
 * parsed with Gson and passed to PushNotificationHandler: a "msg" extra becomes a
 * PushNotificationLegacy, and otherwise a "guidebook" extra becomes a PushNotification.
 */
package com.sydato.android.util.push;

import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.push.model.PushNotification;
import com.sydato.android.util.push.model.PushNotificationLegacy;
import com.sydato.persistence.Push;
import com.calroto.sdk.services.LayerFcmInstanceIdService;
import com.calroto.sdk.services.LayerFcmService;

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Push.get().onNewRegID(token);
        LayerFcmInstanceIdService.handleTokenRefresh(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.d(FcmService.class.getSimpleName(), "onMessageReceived");

        // A true result means Layer has handled the message, so returning here keeps it out of the
        // JSON parsing below.
        if (LayerFcmService.handleMessageReceived(remoteMessage, this)) {
            LogUtil.d(FcmService.class.getSimpleName(), "layer message received");
            return;
        }

        try {
            Intent intent = remoteMessage.toIntent();
            Gson gson = new Gson();

            // "msg" wins when both extras are present. An absent or empty "msg" falls through to
            // "guidebook", and a message with neither extra is dropped without any log or report.
            if (intent.hasExtra("msg") && !TextUtils.isEmpty(intent.getStringExtra("msg"))) {
                LogUtil.d(FcmService.class.getSimpleName(), intent.getStringExtra("msg"));
                PushNotificationHandler.handle(
                        getApplicationContext(),
                        gson.fromJson(intent.getStringExtra("msg"), PushNotificationLegacy.class)
                );
            } else if (intent.hasExtra("guidebook") && !TextUtils.isEmpty(intent.getStringExtra("guidebook"))) {
                LogUtil.d(FcmService.class.getSimpleName(), intent.getStringExtra("guidebook"));
                PushNotification message = gson.fromJson(intent.getStringExtra("guidebook"), PushNotification.class);

                PushNotificationHandler.handle(getApplicationContext(), message);
            }
        } catch (JsonParseException err) {
            // Malformed JSON is printed and reported to Crashlytics instead of crashing the
            // messaging service; exceptions of any other type are not caught here.
            err.printStackTrace();
            Crashlytics.logException(err);
        }
    }
}
