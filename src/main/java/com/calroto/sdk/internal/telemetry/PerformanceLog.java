/*
 * Groups five Gauges covering auth time, deauth time, historic sync time, push-to-sync time and
 * SDK storage use. Each is fed only by its own add method and serialized under its snake_case key.
 * Units are whatever callers pass; the class stores raw longs.
 */
package com.calroto.sdk.internal.telemetry;

import com.google.gson.annotations.SerializedName;

class PerformanceLog {

    @SerializedName("auth_time")
    private Gauge mAuthTime;

    @SerializedName("deauth_time")
    private Gauge mDeauthTime;

    @SerializedName("historic_sync_time")
    private Gauge mHistoricSyncTime;

    @SerializedName("push_to_sync_time")
    private Gauge mPushToSyncTime;

    @SerializedName("sdk_storage")
    private Gauge mSdkStorage;

    /**
     * Creating all five gauges here lets every add method call addValue without a null check.
     */
    PerformanceLog() {
        mPushToSyncTime = new Gauge();
        mAuthTime = new Gauge();
        mDeauthTime = new Gauge();
        mHistoricSyncTime = new Gauge();
        mSdkStorage = new Gauge();
    }

    /**
     * Each sample is added separately, so the gauge reports the peak and the average of the
     * storage figures, not the latest one.
     */
    void addStorageUsedBySDK(long storageUsed) {
        mSdkStorage.addValue(storageUsed);
    }

    void addTimeForAuth(long interval) {
        mAuthTime.addValue(interval);
    }

    void addTimeForDeAuth(long interval) {
        mDeauthTime.addValue(interval);
    }

    void addTimeForHistoricSync(long interval) {
        mHistoricSyncTime.addValue(interval);
    }

    void addTimeFromPushToDataSync(long interval) {
        mPushToSyncTime.addValue(interval);
    }

    /**
     * Returns the live gauge rather than a copy, so values added later remain visible through the
     * returned reference.
     */
    @SuppressWarnings("WeakerAccess")
        public Gauge getAuthTime() {
        return mAuthTime;
    }

    @SuppressWarnings("WeakerAccess")
        public Gauge getDeauthTime() {
        return mDeauthTime;
    }

    @SuppressWarnings("WeakerAccess")
        public Gauge getHistoricSyncTime() {
        return mHistoricSyncTime;
    }

    @SuppressWarnings("WeakerAccess")
        public Gauge getPushToSyncTime() {
        return mPushToSyncTime;
    }

    @SuppressWarnings("WeakerAccess")
        public Gauge getSdkStorage() {
        return mSdkStorage;
    }
}
