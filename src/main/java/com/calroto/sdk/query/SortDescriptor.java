/*
 * compare reads the property from both objects and compares the values by their natural order. The
 * order field is not consulted.
 */
package com.calroto.sdk.query;

import java.util.Comparator;

/** Orders the queried objects by one comparable property. */
public class SortDescriptor implements Comparator<Queryable> {
    public enum Order {
        ASCENDING
    }

    private final Queryable.Property property;
    private final Order order;

    public SortDescriptor(Queryable.Property property, Order order) {
        this.property = property;
        this.order = order;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Queryable a, Queryable b) {
        // Both values must be non-null and comparable with each other, as two Longs are.
        return ((Comparable<Object>) a.getValue(property)).compareTo(b.getValue(property));
    }
}
