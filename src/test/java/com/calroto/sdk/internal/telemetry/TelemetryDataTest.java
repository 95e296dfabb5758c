/*
 * Checks that TelemetryData drops records by period, orders the ones left, and splits them into
 * valid and rejected sets. The records differ only in their period; device, environment and
 * performance parts all come from the Robolectric context.
 */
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
    public void purgesSortsAndSplitsRecords() {
        Record late = record(300, 400);
        Record early = record(100, 200);
        // Its end comes before its start, which makes it invalid, yet it must still survive the
        // purge at 150.
        Record invalid = record(260, 250);
        TelemetryData data = new TelemetryData("id", "app", new ArrayList<>());
        data.addRecord(late);
        data.addRecord(record(50, 150));
        data.addRecord(invalid);
        data.addRecord(early);

        // Of the four records only the one from 50 to 150 may go, because early, late and invalid
        // are all checked afterwards.
        data.purgeRecordsUpto(150);
        assertEquals(3, data.getNumberOfRecords());
        data.sortRecords();
        // After sorting, early must come first and late last, whatever position the invalid record
        // takes.
        assertSame(early, data.getOldestRecord());
        assertSame(late, data.getLastRecord());

        Set<String> valid = new HashSet<>();
        Set<String> rejected = new HashSet<>();
        data.getValidAndInValidRecords(valid, rejected);
        assertEquals(2, valid.size());
        // Valid records come out as JSON strings whose period object holds start and end.
        assertTrue(valid.toString(), valid.toString().contains("\"period\":{\"start\":100,\"end\":200}"));
        // The rejected set must hold only the invalid record's toString form.
        assertEquals("[" + invalid + "]", rejected.toString());
    }
}
