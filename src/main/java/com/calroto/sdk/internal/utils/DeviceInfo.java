package com.calroto.sdk.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * DeviceInfo returns Android-specific information.
 */
public class DeviceInfo {
    private static final Log.Logger log = Log.getLogger(DeviceInfo.class);

    private static String deviceId = null;
    private static String userAgent = null;

    private static String formatProductVersion(String product, String version) {
        return sanitizeToken(product) + "/" + sanitizeVersion(version);
    }

    private static String sanitizeVersion(String version) {
        if (version == null) return "UNKNOWN";
        // Whitespace becomes underscores before the filter, and the filter then drops those
        // underscores too, so "4.0 beta 2" yields "4.02".
        return version.replaceAll("\\s+", "_").replaceAll("[^0-9.]", ""); // Replace whitespace, then remove all chars except digits and periods
    }

    private static String sanitizeToken(String token) {
        if (token == null) return "UNKNOWN";
        // Whitespace is collapsed so one token can't split into two space-separated User-Agent
        // products; "Nexus 5" becomes "Nexus_5".
        return token.replaceAll("\\s+", "_"); // Replace whitespace with underscores
    }

    /**
     * Returns a unique identifier representing the device. If unable to obtain one, creates a random
     * UUID. The identifier is persisted to SharedPreferences for later retrieval.
     *
     * @param context A context to retrieve the identifier from.
     */
    public static String getDeviceId(Context context) {
        // The cached value wins over any later preference or setting change for the life of the
        // process.
        if (DeviceInfo.deviceId != null) return DeviceInfo.deviceId;
        context = context.getApplicationContext();

        SharedPrefs sharedPrefs = new SharedPrefs(context);
        DeviceInfo.deviceId = sharedPrefs.getString("device_id");
        // A stored id takes priority, so the id stays stable across calls even when ANDROID_ID is
        // later available or different.
        if (DeviceInfo.deviceId != null) return DeviceInfo.deviceId;

        boolean generated = false;

        DeviceInfo.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (DeviceInfo.deviceId == null) {
            DeviceInfo.deviceId = UUID.randomUUID().toString();
            generated = true;
        }

        // If a settings-derived id fails to persist it is still returned, since it can be read
        // again later.
        if (!sharedPrefs.putString("device_id", DeviceInfo.deviceId)) {
            if (generated) {
                Log.error(log, "Couldn't persist Generated Device ID to SharedPreferences.");
                // A random UUID that couldn't be stored is dropped, so the next call makes a fresh
                // one and this call returns null.
                DeviceInfo.deviceId = null;
            }
        }

        return DeviceInfo.deviceId;
    }

    /**
     * Returns a User-Agent header intended for use with API HTTP requests.
     *
     * @param context A context to retrieve the User-Agent header.
     */
    public static String getUserAgent(Context context) {
        // The header is built once per process; later package or OS changes are not reflected.
        if (DeviceInfo.userAgent != null) return DeviceInfo.userAgent;
        context = context.getApplicationContext();

        // Produces tokens like "Brand/Version"; for the model only digits and periods survive, so
        // "Pixel 3" gives "Pixel/3".
        String deviceName  = formatProductVersion(Build.BRAND, Build.MODEL);
        String osVersion = formatProductVersion("Android", "" + Build.VERSION.SDK_INT);
        String sdkVersion = "LayerSDK/" + getSdkVersion();
        String packageName = "UNKNOWN";
        String packageVersion = "UNKNOWN";
        if (context != null) {
            try {
                PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageName = pkgInfo.packageName;
                packageVersion = pkgInfo.versionName;
            } catch (Exception e) {
                Log.debug(log, e.getMessage(), e);
            }
        }
        String appVersion = formatProductVersion(packageName, packageVersion);
        DeviceInfo.userAgent = deviceName + " " + osVersion + " " + sdkVersion + " " + appVersion ;
        return DeviceInfo.userAgent;
    }

    /**
     * Returns the SDK version.
     */
    public static String getSdkVersion() {
        return "4.0.9";
    }
}
