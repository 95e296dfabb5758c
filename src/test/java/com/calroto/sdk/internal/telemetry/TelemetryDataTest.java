package com.calroto.sdk.internal.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TelemetryDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Record record(long start, long end) {
        return new Record(new Record.Period(start, end), new DeviceInfo(context),
                new EnvironmentInfo(context, "4.0.9", "1.0", "1.0"), new PerformanceLog());
    }

    @Test
    public void purgesUpToTheTimestampAndSortsOldestFirst() {
        Record late = record(300, 400);
        Record early = record(100, 200);
        Record endsAtCut = record(50, 150);
        TelemetryData data = new TelemetryData("id", "app", new ArrayList<>());
        data.addRecord(late);
        data.addRecord(endsAtCut);
        data.addRecord(early);

        data.purgeRecordsUpto(150);
        assertEquals(2, data.getNumberOfRecords());
        data.sortRecords();
        assertSame(early, data.getOldestRecord());
        assertSame(late, data.getLastRecord());
    }

    @Test
    public void splitsValidRecordsAsJsonFromInvalidOnes() {
        TelemetryData data = new TelemetryData("id", "app", new ArrayList<>());
        data.addRecord(record(100, 200));
        data.addRecord(record(300, 250));
        Set<String> valid = new HashSet<>();
        Set<String> invalid = new HashSet<>();

        data.getValidAndInValidRecords(valid, invalid);
        assertEquals(1, valid.size());
        String json = valid.iterator().next();
        assertTrue(json, json.contains("\"period\":{\"start\":100,\"end\":200}"));
        assertTrue(json, json.contains("\"layer_sdk_version\":\"4.0.9\""));
        assertEquals(1, invalid.size());
        assertTrue(invalid.iterator().next().contains("300-250"));
    }
}
