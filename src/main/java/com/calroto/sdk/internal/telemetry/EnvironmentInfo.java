/*
 * Gathers app and runtime facts once in the four-argument constructor for Gson serialization.
 * These cover the app label and version, the SDK versions passed in, the OS release, locale, raw
 * UTC offset and enabled accessibility services. Any value that cannot be determined is stored as
 * null rather than failing construction. The getters only read those fields back.
 */
package com.calroto.sdk.internal.telemetry;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class EnvironmentInfo {

    /**
     * Sole key placed in mAccessibility; its value is the set built by
     * getEnabledAccessibilityTypes.
     */
    private static final String KEY_ACCESSIBILITY_ENABLED_SERVICES = "enabled_services";
    private static final String PLATFORM_ANDROID = "android";
    /**
     * 3,600,000 ms, used to split the raw time zone offset into hours and a millisecond remainder.
     */
    private static final long HOUR_IN_MILLISECONDS = TimeUnit.HOURS.toMillis(1);

    @SuppressWarnings("unused")
    @SerializedName("accessibility")
    private Map<String, Set<String>> mAccessibility;

    @SuppressWarnings("unused")
    @SerializedName("app_name")
    private String mAppName;

    @SuppressWarnings("unused")
    @SerializedName("app_version")
    private String mAppVersion;

    @SuppressWarnings("unused")
    @SerializedName("layer_messenger_version")
    private String mLayerMessengerVersion;

    @SuppressWarnings("unused")
    @SerializedName("layer_sdk_version")
    private String mLayerSdkVersion;

    @SuppressWarnings("unused")
    @SerializedName("locale")
    private String mLocale;

    @SuppressWarnings("unused")
    @SerializedName("os")
    private String mOs;

    @SuppressWarnings("unused")
    @SerializedName("platform")
    private String mPlatform;

    @SuppressWarnings("unused")
    @SerializedName("time_zone")
    private String mTimeZone;

    @SuppressWarnings("unused")
    @SerializedName("ui_sdk_version")
    private String mUiSdkVersion;

    EnvironmentInfo() {
    }

    /**
     * Collects the labels of enabled accessibility services of every feedback type, with spaces
     * turned into underscores before handleWords is applied. The Set drops duplicate labels.
     * Returns null, not an empty set, when the manager is unavailable or nothing is enabled.
     */
    @SuppressWarnings("deprecation")
    private static Set<String> getEnabledAccessibilityTypes(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) return null;
        Set<String> result = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();
        List<AccessibilityServiceInfo> infos = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : infos) {
            String name = info.getResolveInfo().loadLabel(packageManager).toString().replace(' ', '_');
            result.add(AndroidFieldNamingStrategy.handleWords(name));
        }
        return !result.isEmpty() ? result : null;
    }

    Map<String, Set<String>> getAccessibility() {
        return mAccessibility;
    }

    String getAppName() {
        return mAppName;
    }

    String getAppVersion() {
        return mAppVersion;
    }

    @SuppressWarnings("WeakerAccess")
    public String getLayerMessengerVersion() {
        return mLayerMessengerVersion;
    }

    String getLayerSdkVersion() {
        return mLayerSdkVersion;
    }

    String getLocale() {
        return mLocale;
    }

    String getOs() {
        return mOs;
    }

    String getPlatform() {
        return mPlatform;
    }

    String getTimeZone() {
        return mTimeZone;
    }

    String getUiSdkVersion() {
        return mUiSdkVersion;
    }

    EnvironmentInfo(Context context, String layerSdkVersion, String uiSdkVersion, String layerMessengerVersion) {
        mPlatform = PLATFORM_ANDROID;
        mOs = Build.VERSION.RELEASE;

        mLayerSdkVersion = layerSdkVersion;

        mUiSdkVersion = uiSdkVersion;

        mLayerMessengerVersion = layerMessengerVersion;

        // Get app name
        ApplicationInfo app = context.getApplicationInfo();
        // A labelRes of 0 means the label is the literal nonLocalizedLabel, which may itself be
        // null; otherwise it is resolved from resources, and a missing resource yields null.
        CharSequence appName;
        try {
            if (app.labelRes == 0) appName = app.nonLocalizedLabel;
            else appName = context.getString(app.labelRes);
            mAppName = appName != null ? appName.toString() : null;
        } catch (Resources.NotFoundException e) {
            mAppName = null;
        }

        // Get version name and code
        StringBuilder appVersion = new StringBuilder();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Produces versionName + "+" + versionCode, e.g. "2.1.0" and 45 give "2.1.0+45". An
            // empty or null versionName, or an unknown package, yields null even though a
            // versionCode exists.
            if (!TextUtils.isEmpty(packageInfo.versionName)) {
                appVersion.append(packageInfo.versionName);
                appVersion.append("+");
                appVersion.append(packageInfo.versionCode);
            } else {
                appVersion = null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = null;
        }
        mAppVersion = appVersion != null ? appVersion.toString() : null;

        Locale locale;
        // Only API level N itself reads the first entry of the LocaleList; every other level reads
        // the configuration's locale field.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }

        // Language and country joined by an underscore, e.g. "en_US". An empty country leaves a
        // trailing "en_".
        mLocale = locale.getLanguage() + "_" + locale.getCountry();

        // The raw offset ignores daylight saving. Hours and the leftover milliseconds are
        // concatenated with no separator: +5:30 (19,800,000 ms) gives 5 and 1,800,000, i.e.
        // "51800000". UTC−8 gives -8 and 0, i.e. "-80".
        long timeZoneMillis = TimeZone.getDefault().getRawOffset();
        mTimeZone = String.format(Locale.US, "%d%d",
                timeZoneMillis / HOUR_IN_MILLISECONDS,
                timeZoneMillis % HOUR_IN_MILLISECONDS);

        // The map always holds exactly one key, whose value may be null.
        mAccessibility = new HashMap<>();
        mAccessibility.put(KEY_ACCESSIBILITY_ENABLED_SERVICES, getEnabledAccessibilityTypes(context));
    }
}
