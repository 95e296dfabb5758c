/*
 * Maps recipient statuses to Thrift wire codes, DELIVERED as 1 and READ as 2, and findByValue
 * returns null for any unknown code.
 */
package com.calroto.transport.thrift.sync;

public enum RecipientStatus {
    DELIVERED(1),
    READ(2);

    private final int value;

    private RecipientStatus(int value) {
        this.value = value;
    }

    public static RecipientStatus findByValue(int value) {
        switch(value) {
            case 1:
                return DELIVERED;
            case 2:
                return READ;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
