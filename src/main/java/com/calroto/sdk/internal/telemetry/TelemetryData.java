/*
 * Holds an identifier, an app id and a list of Records behind a synchronized wrapper. Every
 * multi-step operation locks the list itself, which keeps it atomic against concurrent adds and
 * removes; this covers reading first or last, iterating, purging and sorting. Records can be split
 * into JSON strings for valid ones and toString text for invalid ones, and trimmed by period end.
 */
package com.calroto.sdk.internal.telemetry;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

class TelemetryData {
    private static final String TAG = "LayerSDK:Tele";

    @SerializedName("id")
    private final String mId;

    @SerializedName("layer_app_id")
    private final String mLayerAppId;

    @SerializedName("records")
    private final List<Record> mRecords;

    /**
     * synchronizedList is only a view over the given list, so changes made through the caller's
     * original reference bypass the lock.
     */
    TelemetryData(String id, String layerAppId, List<Record> records) {
        mId = id;
        mLayerAppId = layerAppId;
        mRecords = Collections.synchronizedList(records);
    }

    void addRecord(@NonNull Record record) {
        synchronized (mRecords) {
            mRecords.add(record);
        }
    }

    String getId() {
        return mId;
    }

    @Nullable
    Record getLastRecord() {
        synchronized (mRecords) {
            // "Last" means last in list order, which is insertion order until sortRecords reorders
            // it.
            return (!mRecords.isEmpty()) ? mRecords.get(mRecords.size() - 1) : null;
        }
    }

    String getLayerAppId() {
        return mLayerAppId;
    }

    int getNumberOfRecords() {
        if (mRecords == null) {
            return 0;
        } else {
            synchronized (mRecords) {
                return mRecords.size();
            }
        }
    }

    @Nullable
    Record getOldestRecord() {
        synchronized (mRecords) {
            return (!mRecords.isEmpty()) ? mRecords.get(0) : null;
        }
    }


    void getValidAndInValidRecords(Set<String> saveValue, Set<String> invalidValue) {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        synchronized (mRecords) {
            for (ListIterator<Record> iterator = mRecords.listIterator(); iterator.hasNext(); ) {
                Record record = iterator.next();
                if (record.isValid()) {
                    saveValue.add(gson.toJson(record));
                } else {
                    invalidValue.add(record.toString());
                }
            }
        }
    }

    void purgeRecordsUpto(long timestamp) {
        synchronized (mRecords) {
            for (ListIterator<Record> iterator = mRecords.listIterator(); iterator.hasNext(); ) {
                Record record = iterator.next();
                // The comparison is inclusive: with a timestamp of 1000, a record ending at 1000
                // is removed and one ending at 1001 is kept. Removal goes through the iterator,
                // which avoids a ConcurrentModificationException.
                if (record.getPeriod().getEnd() <= timestamp) {
                    iterator.remove();
                }
            }
        }
    }

    void removeRecord(@NonNull Record record) {
        synchronized (mRecords) {
            // Matches with equals and removes only the first equal record.
            mRecords.remove(record);
        }
    }

    void sortRecords() {
        synchronized (mRecords) {
            // Ordering is whatever Record.RecordsComparator defines; it also changes which records
            // getOldestRecord and getLastRecord return.
            Collections.sort(mRecords, new Record.RecordsComparator());
        }
    }
}
