/*
 * Accumulates a running count, sum and maximum of reported values, from which getMean derives a
 * truncated integer average.
 */
package com.calroto.sdk.internal.telemetry;

import com.google.gson.annotations.SerializedName;

class Gauge {

    @SerializedName("count")
    private long mCount;

    @SerializedName("max")
    private long mMax;

    @SerializedName("total")
    private long mTotal;

    void addValue(long value) {
        mCount += 1;
        mTotal += value;
        // The maximum starts at 0, so a gauge fed only negative values reports 0.
        mMax = value > mMax ? value : mMax;
    }

    public long getMax() {
        return mMax;
    }

    long getMean() {
        // Returns 0 when empty. Integer division truncates, e.g. 3 values totalling 10 give 3.
        return mCount > 0 ? mTotal / mCount : 0;
    }
}
