package com.calroto.sdk.internal.utils;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class ExpiringSetMap<Tkey, Tvalue extends Comparable<Tvalue>> {
    ConcurrentHashMap<Tkey, ConcurrentSkipListSet<TimestampedValue<Tvalue>>> map = new ConcurrentHashMap<Tkey, ConcurrentSkipListSet<TimestampedValue<Tvalue>>>();
    private final long expiryMillis;

    public ExpiringSetMap(long expiryMillis) {
        this.expiryMillis = expiryMillis;
    }

    /**
     * Adds a value to given key if it has not already been added. Expired entries are lazily deleted.
     *
     * @param key   The map key
     * @param value the value to add to the set for given key
     * @return true if the value was set, false if it was already set
     */
    public boolean add(Tkey key, Tvalue value) {
        // Each add scans every key, so the cost grows with the total number of entries.
        removeExpired();

        ConcurrentSkipListSet<TimestampedValue<Tvalue>> valueSet = map.get(key);
        if (valueSet == null) {
            ConcurrentSkipListSet<TimestampedValue<Tvalue>> newValueSet = new ConcurrentSkipListSet<TimestampedValue<Tvalue>>();
            valueSet = map.putIfAbsent(key, newValueSet);
            if (valueSet == null) valueSet = newValueSet;
        }

        TimestampedValue<Tvalue> valueObj = new TimestampedValue<Tvalue>(value);
        // Matching uses the value alone, so a repeat within the expiry window is refused and its
        // timestamp stays unchanged. The set's add checks and inserts in one step, so of two
        // threads adding the same value only one gets true.
        return valueSet.add(valueObj);
    }

    private void removeExpired() {
        Date now = new Date();

        for (Tkey key: map.keySet()) {
            // Emptied sets stay in the map; only their entries are removed.
            Iterator<TimestampedValue<Tvalue>> iterator = map.get(key).iterator();
            while (iterator.hasNext()) {
                TimestampedValue<Tvalue> value = iterator.next();
                if (!value.isNotExpired(now, expiryMillis)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Inner class that wraps a value with a timestamp.
     * @param <T> The type of value contained
     */
    private static class TimestampedValue<T extends Comparable<T>> implements Comparable {
        private final T value;

        private final Date timestamp;

        private TimestampedValue(T value) {
            this.value = value;
            this.timestamp = new Date();
        }

        private boolean isNotExpired(Date now, long expiryDurationMs) {
            // With expiryMillis 1000, an entry added at t=0 is live at t=999 and expired at
            // t=1000.
            return now.getTime() - timestamp.getTime() < expiryDurationMs;
        }

        @Override
        public int compareTo(Object o) {
            // Ordering ignores the timestamp, so the skip list holds at most one entry per value.
            return compareValue((TimestampedValue)o);
        }

        public int compareValue(TimestampedValue<T> timestampedValue) {
            return value.compareTo(timestampedValue.value);
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof TimestampedValue) {
                return value.equals(((TimestampedValue)other).value);
            }

            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
