/*
 * Turns HTTP response codes into named statuses, and binds each status to a ResponseCategory that
 * tells callers whether the outcome is a success, an error the client or server side can recover
 * from, or final. fromStatusCode checks exact codes first and sorts every other int into a bucket
 * by its hundreds digit, so it never returns null.
 */
package com.calroto.transport.client;

/**
 * Mapping from HTTP status codes to enum with associated behavior.
 */
public enum HttpStatus {
    OK(ResponseCategory.SUCCESS),
    CREATED(ResponseCategory.SUCCESS),
    NO_CONTENT(ResponseCategory.SUCCESS),
    PARTIAL(ResponseCategory.SUCCESS),
    UNEXPECTED_2xx(ResponseCategory.SUCCESS), // caught-all

    ENHANCE_YOUR_CALM(ResponseCategory.RECOVERABLE_CLIENT),
    /**
     * fromStatusCode never returns CONNECTION_ERROR, MISMATCH_ERROR, SSL_PINNING_ERROR,
     * INVALID_RESPONSE or PROTOCOL_ERROR. These statuses are only reached when code names them
     * directly.
     */
    CONNECTION_ERROR(ResponseCategory.RECOVERABLE_CLIENT),
    MISMATCH_ERROR(ResponseCategory.RECOVERABLE_CLIENT),
    SERVER_ERROR(ResponseCategory.RECOVERABLE_SERVER),
    UNEXPECTED_5xx(ResponseCategory.RECOVERABLE_SERVER),  // caught-all
    SERVICE_UNAVAILABLE(ResponseCategory.RECOVERABLE_SERVER),

    UNEXPECTED_1xx(ResponseCategory.UNRECOVERABLE_UNSPECIFIED), // caught-all
    UNEXPECTED_3xx(ResponseCategory.UNRECOVERABLE_UNSPECIFIED), // caught-all
    INVALID_REQUEST(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    UNAUTHORIZED(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    FORBIDDEN(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    NOT_FOUND(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    CONFLICT(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    UNEXPECTED_4xx(ResponseCategory.UNRECOVERABLE_UNSPECIFIED), // caught-all
    SSL_PINNING_ERROR(ResponseCategory.UNRECOVERABLE_UNSPECIFIED),

    UNKNOWN(ResponseCategory.UNRECOVERABLE_UNSPECIFIED), // caught-all
    INVALID_RESPONSE(ResponseCategory.UNRECOVERABLE_SPECIFIED),
    PROTOCOL_ERROR(ResponseCategory.UNRECOVERABLE_SPECIFIED);

    public enum ResponseCategory {
        SUCCESS,
        RECOVERABLE_CLIENT,
        RECOVERABLE_SERVER,
        UNRECOVERABLE_SPECIFIED,
        UNRECOVERABLE_UNSPECIFIED
    }

    /**
     * Set once per constant from its constructor argument. It is package-private, so code in this
     * package reads it directly.
     */
    ResponseCategory category;

    HttpStatus(ResponseCategory category) {
        this.category = category;
    }

    /**
     * Exact codes win over the range checks. For example, 404 returns NOT_FOUND, but 418 has no
     * case, falls to default and becomes UNEXPECTED_4xx. The only 4xx code placed in a recoverable
     * category is 420.
     */
    public static HttpStatus fromStatusCode(int responseCode) {
        switch (responseCode) {
            // Success
            case 200:
                return OK;
            case 201:
                return CREATED;
            case 204:
                return NO_CONTENT;
            case 206:
                return PARTIAL;

            // Recoverable client errors
            case 420:
                return ENHANCE_YOUR_CALM;

            // Recoverable server errors
            case 500:
                return SERVER_ERROR;
            case 503:
                return SERVICE_UNAVAILABLE;

            // Unrecoverable
            case 400:
                return INVALID_REQUEST;
            case 401:
                return UNAUTHORIZED;
            case 403:
                return FORBIDDEN;
            case 404:
                return NOT_FOUND;
            case 409:
                return CONFLICT;

            // The ranges are tested in ascending order and each upper bound is exclusive. So 202
            // gives UNEXPECTED_2xx and 599 gives UNEXPECTED_5xx. Anything below 100, negatives
            // included, and anything from 600 up gives UNKNOWN.
            default:
                if (responseCode < 100) {
                    return UNKNOWN;
                } else if (responseCode < 200) { // 100-199
                    return UNEXPECTED_1xx;
                } else if (responseCode < 300) {
                    return UNEXPECTED_2xx;
                } else if (responseCode < 400) {
                    return UNEXPECTED_3xx;
                } else if (responseCode < 500) {
                    return UNEXPECTED_4xx;
                } else if (responseCode < 600) {
                    return UNEXPECTED_5xx;
                } else {
                    return UNKNOWN;
                }
        }
    }
}
