/*
 * Lists the error kinds that the sync, policy and identity services can report, each with a
 * numeric code, and translates each service's thrift ErrorCode enum into this one. Translation
 * goes by constant name, not by number. Any thrift value without a case is logged as a warning
 * when the sink allows it and comes back as null, so callers must handle a null result.
 * RetryPolicy.retryPolicyFor then turns a translated constant into a retry decision.
 */
package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.ErrorCode;
import com.calroto.transport.util.Logger;

/**
 * Error codes returned from Sync server.
 * Includes additional error codes to cover Transport-specific areas for
 * Identity API, Policy API, and EIT session tokens.
 */
public enum SyncError {
    UNSPECIFIED_ERROR(1),
    REQUEST_TIMEOUT(2),
    INTERNAL_SERVER_ERROR(3),
    SERVICE_UNAVAILABLE(4),
    EVENT_NOT_FOUND(10),
    MEMBER_ID_REQUIRED(11),
    MEMBER_NOT_FOUND(12),
    STREAM_DELETED(13),
    STREAM_NOT_FOUND(14),
    STREAM_SEQ_CONTENTION(15),
    TARGET_SEQ_REQUIRED(16),
    UNAUTHORIZED(17),
    USER_NOT_FOUND(18),
    VERSION_INCORRECT(19),
    VERSION_REQUIRED(20),
    EVENT_DELETED(21),
    CONFLICT(22),
    INVALID_CONTENT(23),
    CONTENT_NOT_FOUND(24),
    CLIENT_ID_REQUIRED(25),
    USER_BLOCKED(26),
    APP_ID_MALFORMED(100),
    APP_NOT_FOUND(101),
    DEVICE_ID_MALFORMED(102),
    DEVICE_NOT_FOUND(103),
    EIT_CLAIM_NOT_FOUND(104),
    EIT_CLAIM_WRONG_TYPE(105),
    EIT_EXPIRED(106),
    EIT_HEADER_PARAM_NOT_FOUND(107),
    EIT_HEADER_PARAM_WRONG_TYPE(108),
    EIT_HEADER_PARAM_WRONG_VALUE(109),
    EIT_KEY_DELETED(110),
    EIT_KEY_DISABLED(111),
    EIT_KEY_MALFORMED(112),
    EIT_KEY_NOT_FOUND(113),
    EIT_MALFORMED_BASE64URL(114),
    EIT_MALFORMED_JSON(115),
    EIT_NONCE_NOT_FOUND(116),
    EIT_NOT_BEFORE(117),
    EIT_PROVIDER_NOT_BOUND_TO_APP(118),
    EIT_PROVIDER_NOT_FOUND(119),
    EIT_SIGNATURE_VERIFICATION_FAILED(120),
    EIT_WRONG_JWS_PART_COUNT(122),
    HTTP_HEADER_NOT_FOUND(123),
    NONCE_LIMIT(124),
    SESSION_NOT_FOUND(125),
    DEVICE_ID_REQUIRED(126),
    HTTP_HEADER_MALFORMED(127),
    APP_DELETED(128),
    APP_DISABLED(129),
    APP_SUSPENDED(130),
    IDENTITY_DOES_NOT_EXIST(131),
    ENTITY_ALREADY_EXISTS(132),
    REQUIRED_FIELD_EMPTY(133),
    MISSING_ACCEPT_HEADER(134),
    UNABLE_TO_DESERIALIZE_BODY(135),
    TRANSPORT_PUSH_NOT_ESTABLISHED(136);

    /**
     * Set once in the constructor. The translators below never compare against it, so a constant's
     * number need not match the ordinal or value of the thrift constant it is mapped from.
     */
    private int code;

    SyncError(int code) {
        this.code = code;
    }

    /**
     * Get the sync error for a thrift sync error code.
     *
     * @param errorCode The thrift sync error code
     * @return The sync error or null if not known
     */
    public static SyncError fromSyncErrorCode(ErrorCode errorCode) {
        // Returning early here is needed: a switch on a null enum reference throws
        // NullPointerException.
        if (errorCode == null) {
            return null;
        }
        // Each case returns the constant of the same name. For example, thrift
        // STREAM_SEQ_CONTENTION yields STREAM_SEQ_CONTENTION, which retryPolicyFor turns into
        // RETRYABLE_RIGHT_NOW unless the failure is flagged as a challenge. Thrift EIT_EXPIRED
        // likewise yields a retry-now decision.
        switch (errorCode) {
            case UNSPECIFIED_ERROR:
                return UNSPECIFIED_ERROR;
            case REQUEST_TIMEOUT:
                return REQUEST_TIMEOUT;
            case INTERNAL_SERVER_ERROR:
                return INTERNAL_SERVER_ERROR;
            case SERVICE_UNAVAILABLE:
                return SERVICE_UNAVAILABLE;
            case EVENT_NOT_FOUND:
                return EVENT_NOT_FOUND;
            case MEMBER_ID_REQUIRED:
                return MEMBER_ID_REQUIRED;
            case MEMBER_NOT_FOUND:
                return MEMBER_NOT_FOUND;
            case STREAM_DELETED:
                return STREAM_DELETED;
            case STREAM_NOT_FOUND:
                return STREAM_NOT_FOUND;
            case STREAM_SEQ_CONTENTION:
                return STREAM_SEQ_CONTENTION;
            case TARGET_SEQ_REQUIRED:
                return TARGET_SEQ_REQUIRED;
            case UNAUTHORIZED:
                return UNAUTHORIZED;
            case USER_NOT_FOUND:
                return USER_NOT_FOUND;
            case EVENT_DELETED:
                return EVENT_DELETED;
            case CONFLICT:
                return CONFLICT;
            case USER_BLOCKED:
                return USER_BLOCKED;
            case APP_ID_MALFORMED:
                return APP_ID_MALFORMED;
            case APP_NOT_FOUND:
                return APP_NOT_FOUND;
            case DEVICE_ID_MALFORMED:
                return DEVICE_ID_MALFORMED;
            case DEVICE_NOT_FOUND:
                return DEVICE_NOT_FOUND;
            case EIT_CLAIM_NOT_FOUND:
                return EIT_CLAIM_NOT_FOUND;
            case EIT_CLAIM_WRONG_TYPE:
                return EIT_CLAIM_WRONG_TYPE;
            case EIT_EXPIRED:
                return EIT_EXPIRED;
            case EIT_HEADER_PARAM_NOT_FOUND:
                return EIT_HEADER_PARAM_NOT_FOUND;
            case EIT_HEADER_PARAM_WRONG_TYPE:
                return EIT_HEADER_PARAM_WRONG_TYPE;
            case EIT_HEADER_PARAM_WRONG_VALUE:
                return EIT_HEADER_PARAM_WRONG_VALUE;
            case EIT_KEY_DELETED:
                return EIT_KEY_DELETED;
            case EIT_KEY_DISABLED:
                return EIT_KEY_DISABLED;
            case EIT_KEY_MALFORMED:
                return EIT_KEY_MALFORMED;
            case EIT_KEY_NOT_FOUND:
                return EIT_KEY_NOT_FOUND;
            case EIT_MALFORMED_BASE64URL:
                return EIT_MALFORMED_BASE64URL;
            case EIT_MALFORMED_JSON:
                return EIT_MALFORMED_JSON;
            case EIT_NONCE_NOT_FOUND:
                return EIT_NONCE_NOT_FOUND;
            case EIT_NOT_BEFORE:
                return EIT_NOT_BEFORE;
            case EIT_PROVIDER_NOT_BOUND_TO_APP:
                return EIT_PROVIDER_NOT_BOUND_TO_APP;
            case EIT_PROVIDER_NOT_FOUND:
                return EIT_PROVIDER_NOT_FOUND;
            case EIT_SIGNATURE_VERIFICATION_FAILED:
                return EIT_SIGNATURE_VERIFICATION_FAILED;
            case EIT_WRONG_JWS_PART_COUNT:
                return EIT_WRONG_JWS_PART_COUNT;
            case HTTP_HEADER_NOT_FOUND:
                return HTTP_HEADER_NOT_FOUND;
            case SESSION_NOT_FOUND:
                return SESSION_NOT_FOUND;
            case DEVICE_ID_REQUIRED:
                return DEVICE_ID_REQUIRED;
            case HTTP_HEADER_MALFORMED:
                return HTTP_HEADER_MALFORMED;
            case APP_DELETED:
                return APP_DELETED;
            case APP_DISABLED:
                return APP_DISABLED;
            case APP_SUSPENDED:
                return APP_SUSPENDED;

            case CLIENT_ID_REQUIRED:
                return CLIENT_ID_REQUIRED;
            case CONTENT_NOT_FOUND:
                return CONTENT_NOT_FOUND;
            case INVALID_CONTENT:
                return INVALID_CONTENT;
            case CLIENT_ID_MALFORMED:
                return CLIENT_ID_REQUIRED;
            case TRANSPORT_PUSH_NOT_ESTABLISHED:
                return TRANSPORT_PUSH_NOT_ESTABLISHED;
            // Any thrift sync value without a case lands here, including values added to the
            // thrift enum later. The warning is written only when Logger.isLoggable(6) is true,
            // but null is returned either way.
            default:
                if (Logger.isLoggable(6)) {
                    Logger.warn("Mapping transport sync errorCode not found for thrift errorCode: " + errorCode);
                }
                return null;
        }
    }

    /**
     * Unlike fromSyncErrorCode there is no null guard, so a null errorCode makes the switch throw
     * NullPointerException. Four policy values are translated, each onto the general constant with
     * the POLICY_ prefix dropped. For example, POLICY_REQUEST_TIMEOUT gives REQUEST_TIMEOUT, which
     * retryPolicyFor treats as retry now.
     */
    public static SyncError fromPolicyErrorCode(com.calroto.transport.thrift.policy.ErrorCode errorCode) {
        switch (errorCode) {
            case POLICY_UNSPECIFIED_ERROR:
                return UNSPECIFIED_ERROR;
            case POLICY_REQUEST_TIMEOUT:
                return REQUEST_TIMEOUT;
            case POLICY_INTERNAL_SERVER_ERROR:
                return INTERNAL_SERVER_ERROR;
            case POLICY_SERVICE_UNAVAILABLE:
                return SERVICE_UNAVAILABLE;
            default:
                if (Logger.isLoggable(6)) {
                    Logger.warn("Mapping transport policy errorCode not found for thrift errorCode: " + errorCode);
                }
                return null;
        }
    }

    /**
     * Same shape as fromPolicyErrorCode, with the AT_ prefix dropped: AT_REQUIRED_FIELD_EMPTY
     * gives REQUIRED_FIELD_EMPTY, and a null input likewise throws NullPointerException. Constants
     * such as IDENTITY_DOES_NOT_EXIST have no case in retryPolicyFor and come out UNRECOVERABLE
     * there. AT_SERVICE_UNAVAILABLE gives SERVICE_UNAVAILABLE, which comes out
     * RETRYABLE_RIGHT_NOW.
     */
    public static SyncError fromIdentityErrorCode(com.calroto.transport.thrift.identity.ErrorCode errorCode) {
        switch (errorCode) {
            case AT_UNSPECIFIED_ERROR:
                return UNSPECIFIED_ERROR;
            case AT_IDENTITY_DOES_NOT_EXIST:
                return IDENTITY_DOES_NOT_EXIST;
            case AT_ENTITY_ALREADY_EXISTS:
                return ENTITY_ALREADY_EXISTS;
            case AT_REQUIRED_FIELD_EMPTY:
                return REQUIRED_FIELD_EMPTY;
            case AT_MISSING_ACCEPT_HEADER:
                return MISSING_ACCEPT_HEADER;
            case AT_UNABLE_TO_DESERIALIZE_BODY:
                return UNABLE_TO_DESERIALIZE_BODY;
            case AT_SERVICE_UNAVAILABLE:
                return SERVICE_UNAVAILABLE;
            // As in the other translators, the warning depends on the sink's isLoggable answer,
            // and the unmatched value still comes back as null.
            default:
                if (Logger.isLoggable(6)) {
                    Logger.warn("Mapping transport identity errorCode not found for thrift errorCode: " + errorCode);
                }
                return null;
        }
    }
}
