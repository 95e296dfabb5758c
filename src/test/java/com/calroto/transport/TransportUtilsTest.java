/*
 * Checks small transport helpers. HttpStatus.fromStatusCode picks an exact constant, then the
 * bucket for the code's hundred, then UNKNOWN. SyncError folds error codes from the sync, policy
 * and identity services into one enum, and RetryPolicy.retryPolicyFor chooses a retry kind from an
 * error and a challenge flag. StreamUtils copies a stream, and UrlUtils parses and joins URLs.
 */
package com.calroto.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calroto.transport.client.HttpStatus;
import com.calroto.transport.client.RetryPolicy;
import com.calroto.transport.client.SyncError;
import com.calroto.transport.util.StreamUtils;
import com.calroto.transport.util.UrlUtils;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;

public class TransportUtilsTest {

    @Test
    public void statusCodesFallToExactMatchesThenRangeBuckets() {
        assertEquals(HttpStatus.OK, HttpStatus.fromStatusCode(200));
        assertEquals(HttpStatus.ENHANCE_YOUR_CALM, HttpStatus.fromStatusCode(420));
        assertEquals(HttpStatus.SERVICE_UNAVAILABLE, HttpStatus.fromStatusCode(503));
        assertEquals(HttpStatus.CONFLICT, HttpStatus.fromStatusCode(409));
        // 101 gets no exact constant here, so it falls into the 1xx bucket; 299, 302, 499 and 502
        // do the same for their hundreds.
        assertEquals(HttpStatus.UNEXPECTED_1xx, HttpStatus.fromStatusCode(101));
        assertEquals(HttpStatus.UNEXPECTED_2xx, HttpStatus.fromStatusCode(299));
        assertEquals(HttpStatus.UNEXPECTED_3xx, HttpStatus.fromStatusCode(302));
        assertEquals(HttpStatus.UNEXPECTED_4xx, HttpStatus.fromStatusCode(499));
        assertEquals(HttpStatus.UNEXPECTED_5xx, HttpStatus.fromStatusCode(502));
        // 99 and 600 lie outside every bucket from 1xx to 5xx, so both give UNKNOWN.
        assertEquals(HttpStatus.UNKNOWN, HttpStatus.fromStatusCode(99));
        assertEquals(HttpStatus.UNKNOWN, HttpStatus.fromStatusCode(600));
    }

    @Test
    public void serviceErrorCodesMapToTransportErrors() {
        assertEquals(SyncError.STREAM_SEQ_CONTENTION, SyncError.fromSyncErrorCode(com.calroto.transport.thrift.sync.ErrorCode.STREAM_SEQ_CONTENTION));
        // Different service codes may fold into one SyncError: a malformed client id is reported
        // as CLIENT_ID_REQUIRED.
        assertEquals(SyncError.CLIENT_ID_REQUIRED, SyncError.fromSyncErrorCode(com.calroto.transport.thrift.sync.ErrorCode.CLIENT_ID_MALFORMED));
        // A null code gives null, not a default error.
        assertNull(SyncError.fromSyncErrorCode(null));
        assertEquals(SyncError.SERVICE_UNAVAILABLE, SyncError.fromPolicyErrorCode(com.calroto.transport.thrift.policy.ErrorCode.POLICY_SERVICE_UNAVAILABLE));
        assertEquals(SyncError.IDENTITY_DOES_NOT_EXIST, SyncError.fromIdentityErrorCode(com.calroto.transport.thrift.identity.ErrorCode.AT_IDENTITY_DOES_NOT_EXIST));
    }

    @Test
    public void retryPolicyFollowsTheErrorUnlessChallenged() {
        // When challenged is true the result is RETRYABLE_CHALLENGE whatever the error, even null
        // or APP_DELETED, which otherwise gives UNRECOVERABLE.
        assertEquals(RetryPolicy.RETRYABLE_CHALLENGE, RetryPolicy.retryPolicyFor(null, true));
        assertEquals(RetryPolicy.RETRYABLE_CHALLENGE, RetryPolicy.retryPolicyFor(SyncError.APP_DELETED, true));
        assertEquals(RetryPolicy.UNRECOVERABLE, RetryPolicy.retryPolicyFor(SyncError.APP_DELETED, false));
        // Without a challenge the error decides: EIT_EXPIRED can be retried at once,
        // DEVICE_NOT_FOUND after recertifying.
        assertEquals(RetryPolicy.RETRYABLE_RIGHT_NOW, RetryPolicy.retryPolicyFor(SyncError.EIT_EXPIRED, false));
        assertEquals(RetryPolicy.RETRYABLE_RECERTIFIABLE, RetryPolicy.retryPolicyFor(SyncError.DEVICE_NOT_FOUND, false));
        assertEquals(RetryPolicy.UNRECOVERABLE, RetryPolicy.retryPolicyFor(SyncError.VERSION_REQUIRED, false));
    }

    @Test
    public void copyMovesEveryByteAcrossBufferBoundaries() throws Exception {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void appendPathJoinsWithExactlyOneSlash() {
        URL base = UrlUtils.parseUrl("https://example.test/api");
        // A base without a trailing slash plus a path with a leading one, and the reverse, both
        // join with exactly one slash.
        assertEquals("https://example.test/api/sync", UrlUtils.appendPath(base, "/sync").toString());
        assertEquals("https://example.test/api/sync", UrlUtils.appendPath(UrlUtils.parseUrl("https://example.test/api/"), "sync").toString());
    }

    /**
     * A malformed URL surfaces as an unchecked IllegalStateException, so callers need no
     * checked-exception handling.
     */
    @Test(expected = IllegalStateException.class)
    public void badUrlIsRefusedUnchecked() {
        UrlUtils.parseUrl("no scheme");
    }
}
