package com.sydato.android.util;

import android.content.Context;

import com.sydato.android.feature.messaging.util.MessagingHelper;

/**
 * Clears what belongs to a signed-in user when the user signs out.
 */
public class AppStateUtil {

    public static void onUserSignedOut(Context context) {
        MessagingHelper messagingHelper = new MessagingHelper(context);
        // Stored credentials are cleared first, then the messaging client is signed out.
        messagingHelper.getAuthenticationProvider().setCredentials(null);
        messagingHelper.getLayerClient().deauthenticate();
    }
}
