/*
 * Defines DELETE as the only mutation type, with wire code 1; findByValue returns null for every
 * other code.
 */
package com.calroto.transport.thrift.sync;

public enum MutationType {
    DELETE(1);

    private final int value;

    private MutationType(int value) {
        this.value = value;
    }

    public static MutationType findByValue(int value) {
        switch(value) {
            case 1:
                return DELETE;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
