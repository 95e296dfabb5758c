package com.calroto.transport.client;

/**
 * Enum to describe client recommended retry policy for a failed sync
 * transaction.
 */
public enum RetryPolicy {
    RETRYABLE_RECERTIFIABLE,        // client can re-certify
    RETRYABLE_CHALLENGE,            // client can reset credentials
    RETRYABLE_RIGHT_NOW,            // client should retry now
    RETRYABLE_LATER,                // client should retry at some time after sleep
    UNRECOVERABLE;                   // unrecoverable error

    /**
     * A challenge overrides the error code, so syncError may be null only when isChallenge is
     * true; otherwise the switch throws NullPointerException.
     */
    public static RetryPolicy retryPolicyFor(SyncError syncError, boolean isChallenge) {
        if (isChallenge) {
            return RETRYABLE_CHALLENGE;
        }

        switch (syncError) {
            // Non-Transient server errors
            case USER_BLOCKED:
            case UNSPECIFIED_ERROR:
            case INVALID_CONTENT:
            case CONTENT_NOT_FOUND:
            // client errors
            case HTTP_HEADER_MALFORMED:
            case HTTP_HEADER_NOT_FOUND:
                return UNRECOVERABLE;

            // Transient server errors; try again now.
            case INTERNAL_SERVER_ERROR:
            case SERVICE_UNAVAILABLE:
            case STREAM_SEQ_CONTENTION:
                return RETRYABLE_RIGHT_NOW;

            // Timeouts are treated like transient server errors and retried at once.
            case REQUEST_TIMEOUT:
                return RETRYABLE_RIGHT_NOW;

            // Client can re-certify.
            case DEVICE_ID_MALFORMED:
            case DEVICE_ID_REQUIRED:
            case DEVICE_NOT_FOUND:
                return RETRYABLE_RECERTIFIABLE;

            // Retried at once in the same way as transient server errors.
            case TRANSPORT_PUSH_NOT_ESTABLISHED:
                return RETRYABLE_RIGHT_NOW;

            // client session losses can be recovered
            case EIT_EXPIRED:
            case EIT_NOT_BEFORE:
            case EIT_NONCE_NOT_FOUND:
                return RETRYABLE_RIGHT_NOW;

            // Unrecoverable client errors.
            case APP_ID_MALFORMED:
            case APP_DELETED:
            case APP_DISABLED:
            case APP_NOT_FOUND:
            case APP_SUSPENDED:
                return UNRECOVERABLE;

            // Hitting the nonce limit ends retries rather than asking for a new token.
            case NONCE_LIMIT:
                return UNRECOVERABLE;

            case USER_NOT_FOUND:
            case UNAUTHORIZED:
                return UNRECOVERABLE;

            // JWS errors
            case EIT_CLAIM_NOT_FOUND:
            case EIT_CLAIM_WRONG_TYPE:
            case EIT_HEADER_PARAM_NOT_FOUND:
            case EIT_HEADER_PARAM_WRONG_TYPE:
            case EIT_HEADER_PARAM_WRONG_VALUE:
            case EIT_KEY_DELETED:
            case EIT_KEY_DISABLED:
            case EIT_KEY_MALFORMED:
            case EIT_KEY_NOT_FOUND:
            case EIT_MALFORMED_BASE64URL:
            case EIT_MALFORMED_JSON:
            case EIT_PROVIDER_NOT_BOUND_TO_APP:
            case EIT_PROVIDER_NOT_FOUND:
            case EIT_SIGNATURE_VERIFICATION_FAILED:
            case EIT_WRONG_JWS_PART_COUNT:
            case UNABLE_TO_DESERIALIZE_BODY:

            default:
                return UNRECOVERABLE;
        }
    }

}
