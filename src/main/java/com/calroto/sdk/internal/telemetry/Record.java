/*
 * Holds one report whose four parts Gson writes under the keys period, device, environment and
 * performance. The constructor sets every final field, isValid decides whether the record may be
 * sent, and RecordsComparator orders records by their period.
 */
package com.calroto.sdk.internal.telemetry;

import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * One telemetry report: the device, environment and performance seen over a period.
 */
class Record {

    @SerializedName("period")
    private final Period mPeriod;

    @SerializedName("device")
    private final DeviceInfo mDevice;

    @SerializedName("environment")
    private final EnvironmentInfo mEnvironment;

    @SerializedName("performance")
    private final PerformanceLog mPerformance;

    Record(Period period, DeviceInfo device, EnvironmentInfo environment, PerformanceLog performance) {
        mPeriod = period;
        mDevice = device;
        mEnvironment = environment;
        mPerformance = performance;
    }

    Period getPeriod() {
        return mPeriod;
    }

    /**
     * A record is sent only with all its parts and a period that does not end before it starts.
     */
    boolean isValid() {
        // Equal bounds pass, so 500 to 500 is valid while 500 to 400 is not. The null test on the
        // period runs first, so getStart is never reached on null.
        return mPeriod != null && mPeriod.getStart() <= mPeriod.getEnd()
                && mDevice != null && mEnvironment != null && mPerformance != null;
    }

    @Override
    public String toString() {
        return "Record{period=" + mPeriod + ", device=" + mDevice + ", environment=" + mEnvironment
                + ", performance=" + mPerformance + "}";
    }

    static class Period {
        @SerializedName("start")
        private final long mStart;

        @SerializedName("end")
        private final long mEnd;

        Period(long start, long end) {
            mStart = start;
            mEnd = end;
        }

        long getStart() {
            return mStart;
        }

        long getEnd() {
            return mEnd;
        }

        @Override
        public String toString() {
            // The bounds are joined by a dash, so start 100 and end 250 print as 100-250.
            return mStart + "-" + mEnd;
        }
    }

    /**
     * Oldest first: by the period's start, then its end.
     */
    static class RecordsComparator implements Comparator<Record> {
        @Override
        public int compare(Record a, Record b) {
            // Each record needs a non-null period, as isValid demands. Starts of 10 and 10 with
            // ends of 30 and 20 tie, and the end then puts the second record first.
            int byStart = Long.compare(a.mPeriod.getStart(), b.mPeriod.getStart());
            return byStart != 0 ? byStart : Long.compare(a.mPeriod.getEnd(), b.mPeriod.getEnd());
        }
    }
}
