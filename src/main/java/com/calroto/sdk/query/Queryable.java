package com.calroto.sdk.query;

/** An object a query can select and sort by its properties. */
public interface Queryable {
    /** A property of a queryable type. */
    interface Property {
    }

    /**
     * Predicate compares the value with equals; SortDescriptor casts it to Comparable.
     */
    Object getValue(Property property);
}
