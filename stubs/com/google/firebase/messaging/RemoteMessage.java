/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage: a push's data, kept in a Bundle as FCM delivers it.
 */
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    /** The data payload's string values by key. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        // Unlike FCM, keeps reserved keys such as "from".
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String) data.put(key, (String) value);
        }
        return data;
    }

    /** The message as an Intent with the payload as its extras. */
    public Intent toIntent() {
        return new Intent().putExtras(bundle);
    }
}
