/*
 * Stand-in for the Mixpanel analytics client: each tracked event is written to the device log (tag "Mixpanel")
 * instead of being sent to Mixpanel.
 */
package com.mixpanel.android.mpmetrics;

import android.util.Log;

import java.util.Map;

public class MixpanelAPI {

    private static final MixpanelAPI INSTANCE = new MixpanelAPI();

    public static MixpanelAPI getInstance() {
        return INSTANCE;
    }

    public void trackMap(String eventName, Map<String, Object> properties) {
        Log.i("Mixpanel", eventName + " " + properties);
    }
}
