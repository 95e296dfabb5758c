/*
 * Checks under Robolectric that DeviceInfo takes the device id from the ANDROID_ID secure setting
 * and keeps it in SharedPrefs as device_id. It also checks that the user agent reads as a
 * name/version token, Android with the API level, LayerSDK with its version, then the package with
 * its version.
 */
package com.calroto.sdk.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsAndroidIdKeptInPreferences() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getDeviceId(context));
        assertEquals("a1b2c3", new SharedPrefs(context).getString("device_id"));
    }

    @Test
    public void userAgentNamesDeviceOsSdkAndApp() {
        String userAgent = DeviceInfo.getUserAgent(context);
        // Dots in the package name are escaped so they match only literal dots; the app version
        // may be digits and dots, possibly none, or UNKNOWN.
        assertTrue(userAgent, userAgent.matches("\\S+/[0-9.]* Android/35 LayerSDK/4\\.0\\.9 "
                + context.getPackageName().replace(".", "\\.") + "/([0-9.]*|UNKNOWN)"));
    }
}
