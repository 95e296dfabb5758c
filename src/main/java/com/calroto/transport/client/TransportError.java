/*
 * Wraps a service error as one client type: a SyncError code mapped from the raw service code,
 * plus the message and a string details map. There is one static factory for each Thrift service.
 */
package com.calroto.transport.client;

import java.util.HashMap;
import java.util.Map;

public class TransportError {
    final SyncError code;
    final String message;
    /**
     * Identity errors get a new empty map here; the other two factories store the service's map as
     * is.
     */
    final Map<String, String> details;

    /**
     * Protected, so callers in other packages go through the factories or a subclass.
     */
    protected TransportError(SyncError code, String message, Map<String, String> details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public SyncError getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "TransportError{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", details=" + details +
                '}';
    }

    /**
     * All three factories return null for a null error and map the raw code through the
     * SyncError mapper of the source service.
     */
    public static TransportError fromPolicyError(com.calroto.transport.thrift.policy.Error error) {
        if (error == null) {
            return null;
        }
        return new TransportError(SyncError.fromPolicyErrorCode(error.getCode()), error.getMessage(), error.getDetails());
    }

    public static TransportError fromSyncError(com.calroto.transport.thrift.sync.Error error) {
        if (error == null) {
            return null;
        }
        return new TransportError(SyncError.fromSyncErrorCode(error.getCode()), error.getMessage(), error.getDetails());
    }

    public static TransportError fromIdentityError(com.calroto.transport.thrift.identity.Error error) {
        if (error == null) {
            return null;
        }
        return new TransportError(SyncError.fromIdentityErrorCode(error.getCode()), error.getMessage(), new HashMap<String, String>());
    }
}
