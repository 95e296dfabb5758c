/*
 * Stand-in for the messaging service's server (the sync API the SDK's TransportClient calls). A small HTTP
 * server on 127.0.0.1 that keeps streams, their events, read positions, mutations and content in memory and
 * answers each request from what it holds, with compact-thrift sync Responses. Started by whoever runs the
 * SDK here (a test, the launcher); its URL goes into the SDK's config.
 * Sign-in is a plain stand-in: it issues nonces, and takes as identity token an unsigned JWT whose payload
 * names the user ("prn") and one of its nonces ("nce"), as {@link #identityToken} makes it for whoever plays
 * the app's backend. A session's token then stands for its user: the user's streams, the messages it sends,
 * and its block list (policy Responses): messages sent by a user while blocked never reach the blocker.
 */
package com.calroto.stub;

import com.calroto.transport.thrift.sync.Content;
import com.calroto.transport.thrift.sync.Error;
import com.calroto.transport.thrift.sync.ErrorCode;
import com.calroto.transport.thrift.sync.Event;
import com.calroto.transport.thrift.sync.LayerPatch;
import com.calroto.transport.thrift.sync.LayerPatchOperation;
import com.calroto.transport.thrift.sync.LayerPatches;
import com.calroto.transport.thrift.sync.MutationTarget;
import com.calroto.transport.thrift.sync.Response;
import com.calroto.transport.thrift.sync.Stream;
import com.calroto.transport.thrift.sync.SyncUserMutation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.TBase;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TSerializer;
import org.apache.thrift.protocol.TCompactProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagingServiceServer implements HttpHandler {
    private final Map<UUID, Stream> streams = new LinkedHashMap<>();
    private final Map<UUID, List<Event>> events = new HashMap<>();
    private final Map<UUID, List<SyncUserMutation>> mutations = new HashMap<>();
    private final Map<UUID, Map<String, Long>> readPositions = new HashMap<>();
    private final Map<UUID, byte[]> contents = new HashMap<>();
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Map<String, Long>> blockLists = new HashMap<>();
    /** "user/stream/sequence" of each message withheld from the user, who had blocked its sender. */
    private final Set<String> withheld = new HashSet<>();
    private HttpServer server;

    public URL start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** The identity token the app's backend gives the user for the nonce. */
    public static String identityToken(String userId, String nonce) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        return base64.encodeToString("{\"typ\":\"JWT\",\"alg\":\"none\"}".getBytes()) + "."
                + base64.encodeToString(("{\"prn\":\"" + userId + "\",\"nce\":\"" + nonce + "\"}").getBytes()) + ".";
    }

    /** Adds a stream with members, as another client would have created it; returns its id. */
    public synchronized UUID addStream(String... memberIds) {
        return addStream(new Stream().setMemberIds(new HashSet<String>()), memberIds);
    }

    /** Adds the stream, under the id its client gave it if any. */
    private UUID addStream(Stream stream, String... memberIds) {
        UUID id = stream.isSetClientId() ? uuid(stream.getClientId()) : UUID.randomUUID();
        stream.setId(bytes(id));
        for (String member : memberIds) stream.addToMemberIds(member);
        stream.setSequence(0);
        stream.setMutationSequence(0);
        stream.setTimestamp(System.currentTimeMillis());
        streams.put(id, stream);
        events.put(id, new ArrayList<Event>());
        mutations.put(id, new ArrayList<SyncUserMutation>());
        readPositions.put(id, new HashMap<String, Long>());
        return id;
    }

    /** Adds an event to a stream, as another client would have sent it; returns it with its sequence. */
    public synchronized Event addEvent(UUID streamId, Event event) {
        Stream stream = streams.get(streamId);
        event.setSequence(stream.getSequence() + 1);
        event.setTimestamp(System.currentTimeMillis());
        for (String member : stream.getMemberIds()) {
            Map<String, Long> blocked = blockLists.get(member);
            if (blocked != null && blocked.containsKey(event.getSenderId())) {
                withheld.add(member + "/" + streamId + "/" + event.getSequence());
            }
        }
        stream.setSequence(event.getSequence());
        stream.setTimestamp(System.currentTimeMillis());
        events.get(streamId).add(event);
        return event;
    }

    /** Records a mutation of the stream, as another client of the user would have sent it. */
    public synchronized SyncUserMutation addMutation(UUID streamId, SyncUserMutation mutation) {
        Stream stream = streams.get(streamId);
        mutation.setSequence(stream.getMutationSequence() + 1);
        stream.setMutationSequence(mutation.getSequence());
        mutations.get(streamId).add(mutation);
        Iterator<Event> held = events.get(streamId).iterator();
        while (held.hasNext()) {
            int sequence = held.next().getSequence();
            if (mutation.getTarget() == MutationTarget.EVENT.getValue() ? sequence == mutation.getTargetSequence()
                    : sequence <= mutation.getTargetSequence()) {
                held.remove();
            }
        }
        return mutation;
    }

    public synchronized UUID addContent(byte[] data) {
        UUID id = UUID.randomUUID();
        contents.put(id, data);
        return id;
    }

    public synchronized Stream getStream(UUID streamId) {
        return streams.get(streamId);
    }

    public synchronized List<Event> getEvents(UUID streamId) {
        return events.get(streamId);
    }

    /** The users the user has blocked, with when. */
    public synchronized Map<String, Long> getBlockList(String userId) {
        return blockLists.containsKey(userId) ? new HashMap<>(blockLists.get(userId)) : new HashMap<String, Long>();
    }

    /** The last sequence the session with this token has read in the stream. */
    public synchronized Long getReadPosition(UUID streamId, String sessionToken) {
        return readPositions.get(streamId).get(sessionToken);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        String method = exchange.getRequestMethod();
        byte[] body = read(exchange.getRequestBody());
        Response response = new Response();
        int status = 200;
        try {
            synchronized (this) {
                if (path[0].equals("nonces") || path[0].equals("sessions") || path[0].equals("policies")) {
                    signInAndPolicies(exchange, path, method, new String(body, "UTF-8"));
                    return;
                }
                if (path[0].equals("content") && path.length == 3) {
                    serveContent(exchange, UUID.fromString(path[1]), method, body);
                    return;
                }
                status = answer(method, path, query, body, response, exchange);
            }
        } catch (IllegalArgumentException | TException e) {
            status = refuse(response, 400, ErrorCode.INVALID_CONTENT, e.toString());
        }
        byte[] reply;
        try {
            reply = new TSerializer(new TCompactProtocol.Factory()).serialize(response);
        } catch (TException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private int answer(String method, String[] path, Map<String, String> query, byte[] body, Response response,
                       HttpExchange exchange) throws TException {
        if (path[0].equals("content")) {
            UUID id = UUID.fromString(path[1]);
            if (!contents.containsKey(id)) return refuse(response, 404, ErrorCode.CONTENT_NOT_FOUND, "No content " + id);
            Content content = new Content();
            content.setDownloadUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/content/" + id + "/data");
            content.setExpiration(System.currentTimeMillis() / 1000 + 3600);
            response.addToMissingContent(content);
            return 200;
        }
        if (!path[0].equals("streams")) return refuse(response, 404, ErrorCode.UNSPECIFIED_ERROR, "No such call");
        if (path.length == 1 && method.equals("GET")) {
            String member = sessions.containsKey(sessionToken(exchange)) ? sessions.get(sessionToken(exchange)) : query.get("member");
            response.setStreams(new HashSet<Stream>());
            for (Stream stream : streams.values()) {
                if (member == null || stream.getMemberIds().contains(member)) response.addToStreams(stream);
            }
            return 200;
        }
        if (path.length == 1 && method.equals("POST")) {
            UUID id = addStream(parse(new Stream(), body));
            response.setStream(streams.get(id));
            return 201;
        }
        UUID id = UUID.fromString(path[1]);
        Stream stream = streams.get(id);
        if (stream == null) return refuse(response, 404, ErrorCode.STREAM_NOT_FOUND, "No stream " + id);
        String call = method + (path.length == 2 ? "" : " " + path[2]);
        switch (call) {
            case "GET":
                response.setStream(stream);
                return 200;
            case "DELETE":
                streams.remove(id);
                events.remove(id);
                mutations.remove(id);
                readPositions.remove(id);
                return 200;
            case "GET events":
                response.setEvents(new ArrayList<Event>());
                for (Event event : events.get(id)) {
                    if (withheld.contains(sessions.get(sessionToken(exchange)) + "/" + id + "/" + event.getSequence())) continue;
                    if (event.getSequence() >= Integer.parseInt(query.get("from"))
                            && event.getSequence() <= Integer.parseInt(query.get("to"))) response.addToEvents(event);
                }
                return 200;
            case "POST events":
                Event posted = parse(new Event(), body);
                if (sessions.containsKey(sessionToken(exchange))) posted.setSenderId(sessions.get(sessionToken(exchange)));
                response.setEvent(addEvent(id, posted));
                return 201;
            case "PATCH members":
                for (LayerPatch patch : parse(new LayerPatches(), body).patches) {
                    for (String member : patch.values) {
                        if (patch.operation == LayerPatchOperation.ADD) {
                            stream.addToMemberIds(member);
                        } else {
                            stream.getMemberIds().remove(member);
                        }
                    }
                }
                response.setStream(stream);
                return 200;
            case "PUT position":
                readPositions.get(id).put(sessionToken(exchange), Long.parseLong(query.get("seq")));
                response.setStream(stream);
                return 200;
            case "GET mutations":
                response.setSyncUserMutations(new HashSet<SyncUserMutation>());
                for (SyncUserMutation mutation : mutations.get(id)) {
                    if (mutation.getSequence() >= Integer.parseInt(query.get("from"))
                            && mutation.getSequence() <= Integer.parseInt(query.get("to"))) {
                        response.addToSyncUserMutations(mutation);
                    }
                }
                return 200;
            case "POST mutations":
                response.setUserMutation(addMutation(id, parse(new SyncUserMutation(), body)));
                return 201;
            default:
                return refuse(response, 405, ErrorCode.UNSPECIFIED_ERROR, "No call " + call);
        }
    }

    /**
     * POST nonces gives a nonce; POST sessions takes an identity token for one and gives a session (JSON).
     * GET policies gives the session user's block list; PUT and DELETE policies/{user} block and unblock.
     */
    private void signInAndPolicies(HttpExchange exchange, String[] path, String method, String body) throws IOException, TException {
        String user = sessions.get(sessionToken(exchange));
        int status = 200;
        byte[] reply;
        if (path[0].equals("nonces")) {
            String nonce = UUID.randomUUID().toString();
            nonces.add(nonce);
            reply = ("{\"nonce\":\"" + nonce + "\"}").getBytes("UTF-8");
        } else if (path[0].equals("sessions")) {
            Matcher token = Pattern.compile("\"identity_token\"\\s*:\\s*\"[^.\"]*\\.([^.\"]*)\\.").matcher(body);
            String claims = token.find() ? new String(Base64.getUrlDecoder().decode(token.group(1)), "UTF-8") : "";
            String userId = claim(claims, "prn");
            if (userId == null || !nonces.remove(claim(claims, "nce"))) {
                status = 401;
                reply = "{\"error\":\"Identity token refused\"}".getBytes("UTF-8");
            } else {
                String session = UUID.randomUUID().toString();
                sessions.put(session, userId);
                reply = ("{\"session_token\":\"" + session + "\",\"user_id\":\"" + userId + "\"}").getBytes("UTF-8");
            }
        } else if (user == null) {
            status = 401;
            reply = new byte[0];
        } else {
            if (!blockLists.containsKey(user)) blockLists.put(user, new HashMap<String, Long>());
            if (method.equals("PUT")) blockLists.get(user).put(path[1], System.currentTimeMillis());
            if (method.equals("DELETE")) blockLists.get(user).remove(path[1]);
            reply = new TSerializer(new TCompactProtocol.Factory()).serialize(
                    new com.calroto.transport.thrift.policy.Response().setBlockList(blockLists.get(user)));
        }
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String claim(String claims, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]+)\"").matcher(claims);
        return value.find() ? value.group(1) : null;
    }

    private void serveContent(HttpExchange exchange, UUID id, String method, byte[] body) throws IOException {
        if (method.equals("PUT")) {
            contents.put(id, body);
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        byte[] data = contents.get(id);
        if (data == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        int from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only the first number of the Range header is read: "bytes=100-199" on 300 bytes sends
        // bytes 100 to 299 with a 206 and no Content-Range header. An HTTP range request would get
        // only bytes 100 to 199, with the range named in Content-Range.
        if (range != null) from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
        exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    private static String sessionToken(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null ? "" : authorization.replaceAll(".*session-token=\"(.*)\"", "$1");
    }

    private static int refuse(Response response, int status, ErrorCode code, String message) {
        Error error = new Error();
        error.setCode(code);
        error.setMessage(message);
        response.setError(error);
        return status;
    }

    private static <T extends TBase<?, ?>> T parse(T struct, byte[] body) throws TException {
        new TDeserializer(new TCompactProtocol.Factory()).deserialize(struct, body);
        return struct;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static UUID uuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    private static byte[] bytes(UUID id) {
        return ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
    }
}
