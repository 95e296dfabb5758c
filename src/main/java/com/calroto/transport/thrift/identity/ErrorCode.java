package com.calroto.transport.thrift.identity;

/**
 * Wire values for Error.code. These numbers are what goes over the wire, so they must stay stable;
 * renaming a constant is safe but changing its number is not.
 */
public enum ErrorCode implements org.apache.thrift.TEnum {
    AT_UNSPECIFIED_ERROR(1),
    AT_IDENTITY_DOES_NOT_EXIST(2),
    AT_ENTITY_ALREADY_EXISTS(3),
    AT_REQUIRED_FIELD_EMPTY(4),
    AT_MISSING_ACCEPT_HEADER(5),
    AT_UNABLE_TO_DESERIALIZE_BODY(6),
    AT_SERVICE_UNAVAILABLE(7);
    private final int value;

    private ErrorCode(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Find the enum type by its integer value.
     * @return null if the value is not found.
     */
    public static ErrorCode findByValue(int value) {
        // An unknown number yields null rather than an exception. Error.validate then rejects it
        // when it is read through the standard scheme.
        switch (value) {
            case 1:
                return AT_UNSPECIFIED_ERROR;
            case 2:
                return AT_IDENTITY_DOES_NOT_EXIST;
            case 3:
                return AT_ENTITY_ALREADY_EXISTS;
            case 4:
                return AT_REQUIRED_FIELD_EMPTY;
            case 5:
                return AT_MISSING_ACCEPT_HEADER;
            case 6:
                return AT_UNABLE_TO_DESERIALIZE_BODY;
            case 7:
                return AT_SERVICE_UNAVAILABLE;
            default:
                return null;
        }
    }
}
