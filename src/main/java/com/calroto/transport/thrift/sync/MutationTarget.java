/*
 * Maps the two mutation targets to Thrift wire codes, EVENT as 1 and STREAM as 2; findByValue
 * returns null for any other code, so decoding callers must check for null.
 */
package com.calroto.transport.thrift.sync;

public enum MutationTarget {
    EVENT(1),
    STREAM(2);

    private final int value;

    private MutationTarget(int value) {
        this.value = value;
    }

    public static MutationTarget findByValue(int value) {
        switch(value) {
            case 1:
                return EVENT;
            case 2:
                return STREAM;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
