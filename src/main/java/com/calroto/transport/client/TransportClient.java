package com.calroto.transport.client;

import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.LayerPatches;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.SyncUserMutation;
import com.calroto.transport.util.UrlUtils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Calls the messaging service over HTTP: request bodies and replies are sync structs in Thrift's compact
 * protocol, and each reply is decoded through {@link ThriftResponse}. A refused request throws a
 * {@link TransportException} with the service's error code.
 */
public class TransportClient {
    /**
     * Sent as the content type of every body, including the empty PUT body.
     */
    public static final MediaType THRIFT = MediaType.parse("application/vnd.layer+thrift");

    private final OkHttpClient client = new OkHttpClient();
    private final URL url;
    private final ClientHeaders headers;

    public TransportClient(URL url, ClientHeaders headers) {
        this.url = url;
        this.headers = headers;
        // A connect or a read that stalls for 30 seconds fails with an IOException.
        client.setConnectTimeout(30, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /** The streams the member belongs to, or all the service holds when memberId is null. */
    public List<StreamState> getStreams(String memberId) throws IOException, TransportException {
        // The member id is appended to the query as given, not encoded.
        return call("GET", "streams" + (memberId == null ? "" : "?member=" + memberId), null).getStreams();
    }

    public StreamState getStream(UUID streamId) throws IOException, TransportException {
        return call("GET", "streams/" + streamId, null).getStream();
    }

    public StreamState createStream(Stream stream) throws IOException, TransportException {
        return call("POST", "streams", stream).getStream();
    }

    public void deleteStream(String streamId) throws IOException, TransportException {
        call("DELETE", "streams/" + streamId, null);
    }

    /** The stream's events with sequences from first to last, both inclusive. */
    public List<StreamEvent> getEvents(UUID streamId, int first, int last) throws IOException, TransportException {
        return call("GET", "streams/" + streamId + "/events?from=" + first + "&to=" + last, null).getEvents();
    }

    /** Sends a new event; the reply holds it with the sequence the service gave it. */
    public StreamEvent postEvent(UUID streamId, Event event) throws IOException, TransportException {
        return call("POST", "streams/" + streamId + "/events", event).getEvent();
    }

    public StreamState patchMembers(UUID streamId, LayerPatches patches) throws IOException, TransportException {
        return call("PATCH", "streams/" + streamId + "/members", patches).getStream();
    }

    public StreamState setReadPosition(UUID streamId, long sequence) throws IOException, TransportException {
        return call("PUT", "streams/" + streamId + "/position?seq=" + sequence, null).getStream();
    }

    /** The stream's mutations with sequences from first to last, both inclusive. */
    public List<UserMutation> getMutations(UUID streamId, int first, int last) throws IOException, TransportException {
        return call("GET", "streams/" + streamId + "/mutations?from=" + first + "&to=" + last, null).getSyncUserMutations();
    }

    public UserMutation postMutation(UUID streamId, SyncUserMutation mutation) throws IOException, TransportException {
        return call("POST", "streams/" + streamId + "/mutations", mutation).getSyncUserMutation();
    }

    /** Where to download a range of a content item, and until when that address holds. */
    public Content fetchContent(UUID contentId, int offset, int length) throws IOException, TransportException {
        ThriftResponse response = call("GET", "content/" + contentId + "?offset=" + offset + "&length=" + length, null);
        // Takes the first item of the set; an empty set throws NoSuchElementException.
        return response.getContentSet().iterator().next();
    }

    private ThriftResponse call(String method, String path, TBase<?, ?> body) throws IOException, TransportException {
        // Client headers go on every call; the session token is added only once one is set.
        Request.Builder builder = headers.applyHeaders(new Request.Builder().url(UrlUtils.appendPath(url, path)));
        if (headers.getSessionToken() != null) {
            builder.header("Authorization", "Layer session-token=\"" + headers.getSessionToken() + "\"");
        }
        com.squareup.okhttp.Response reply;
        try {
            // A PUT must carry a body, if only an empty one
            builder.method(method, body != null
                    ? RequestBody.create(THRIFT, new TSerializer(new TCompactProtocol.Factory()).serialize(body))
                    : method.equals("PUT") ? RequestBody.create(THRIFT, new byte[0]) : null);
            // Blocks the calling thread until the reply arrives or a timeout hits.
            reply = client.newCall(builder.build()).execute();
            Response syncResponse = new Response();
            // The body is decoded before the status is checked, because a refused request carries
            // its error in the same Thrift reply.
            new TDeserializer(new TCompactProtocol.Factory()).deserialize(syncResponse, reply.body().bytes());
            ThriftResponse response = ThriftResponse.fromSyncResponse(syncResponse);
            TransportError error = response.getTransportError();
            // Success needs both a 2xx status and no transport error in the body.
            if (reply.isSuccessful() && error == null) return response;
            HttpStatus status = HttpStatus.fromStatusCode(reply.code());
            SyncError code = error == null ? null : error.getCode();
            // Without a service error code the failure counts as UNRECOVERABLE; the message names
            // the call, then the service's message or the HTTP reason phrase.
            throw new TransportException(code == null ? RetryPolicy.UNRECOVERABLE : RetryPolicy.retryPolicyFor(code, false),
                    status, code, method + " " + path + ": " + (error == null ? reply.message() : error.getMessage()), null);
        } catch (TException e) {
            // A reply that is not valid compact Thrift is reported as an IOException, like a
            // network failure, so callers have one path for both.
            throw new IOException("Bad thrift body for " + method + " " + path, e);
        }
    }
}
