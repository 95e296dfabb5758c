/*
 * Stand-in for the app's REST backend (the server Settings.getAPIHost names): a small HTTP server on 127.0.0.1 that
 * keeps its data in memory and answers the endpoints the app's Retrofit APIs call, each computed from what was
 * stored or sent. Started by whoever runs the app here (the launcher, a test). An endpoint is one handle(...) call.
 */
package com.sydato.backend;

import com.calroto.stub.MessagingServiceServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydato.models.Attendee;
import com.sydato.models.AttendeeConnection;
import com.sydato.models.Connection;
import com.sydato.models.ConnectionGuide;
import com.sydato.models.GBPermission;
import com.sydato.models.Invitation;
import com.sydato.models.PermissionResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TreeMap;

public class BackendServer {

    /** Answers one endpoint; what it returns is sent as JSON. */
    public interface Handler {
        Object handle(Call call) throws HttpError;
    }

    /** A refusal with its HTTP status. */
    public static class HttpError extends Exception {
        final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path, query parameters, body and the signed-in user it carries. */
    public class Call {
        public final String method;
        public final String path;
        public final String body;
        private final Map<String, String> query = new HashMap<>();
        private final Integer userId;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
                body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            synchronized (BackendServer.this) {
                userId = auth != null && auth.startsWith("Bearer ") ? users.get(auth.substring(7)) : null;
            }
        }

        public String query(String name) {
            return query.get(name);
        }

        public <T> T body(Class<T> type) {
            return gson.fromJson(body, type);
        }

        /** The signed-in user's id; 401 without one. */
        public int requireUser() throws HttpError {
            if (userId == null) {
                throw new HttpError(401, "Not signed in");
            }
            return userId;
        }

        /** 403 unless the signed-in user holds the permission in the guide. */
        public void requirePermission(String productId, GBPermission permission) throws HttpError {
            if (!hasPermission(productId, requireUser(), permission)) {
                throw new HttpError(403, "Missing " + permission.name());
            }
        }
    }

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Integer> users = new HashMap<>();
    private final Map<String, Map<Integer, Set<GBPermission>>> permissions = new HashMap<>();
    private final Map<String, Map<Integer, Set<Long>>> schedules = new HashMap<>();
    private final Map<Integer, Set<Integer>> connections = new HashMap<>();
    private final Map<String, List<Attendee>> attendees = new HashMap<>();
    private final Map<Integer, Attendee> people = new HashMap<>();
    private final List<Connection> connectionRecords = new ArrayList<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private int nextId = 1;
    private final Map<Long, Set<Integer>> checkIns = new HashMap<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        handle("/api/permissions/", this::permissionsForGuide);
        handle("/api/schedule-connections/", this::scheduleConnections);
        handle("/api/attendees/", call -> attendees(call.query("product_identifier")));
        handle("/api/connections/", this::connectionsOfUser);
        handle("/api/invitations/", this::invitationsOfUser);
        handle("/api/messaging/identity-token", this::identityToken);
        handle("/api/check-in/", this::checkIn);
        server.start();
    }

    /** The base URL the app's "api_host" setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void handle(String path, Handler handler) {
        server.createContext(path, exchange -> {
            int status = 200;
            String json;
            try {
                json = gson.toJson(handler.handle(new Call(exchange)));
            } catch (HttpError e) {
                status = e.status;
                json = gson.toJson(Collections.singletonMap("error", e.getMessage()));
            }
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /** Calls carrying this token are the user's. */
    public synchronized void signIn(String token, int userId) {
        users.put(token, userId);
    }

    public synchronized void grant(String productId, int userId, GBPermission permission) {
        permissions(productId, userId).add(permission);
    }

    public synchronized void revoke(String productId, int userId, GBPermission permission) {
        permissions(productId, userId).remove(permission);
    }

    public synchronized boolean hasPermission(String productId, int userId, GBPermission permission) {
        return permissions(productId, userId).contains(permission);
    }

    /** The signed-in user's permissions in the guide the call names. */
    private synchronized PermissionResponse permissionsForGuide(Call call) throws HttpError {
        int userId = call.requireUser();
        return new PermissionResponse(Collections.singletonMap(userId,
                new ArrayList<>(permissions(call.query("product_identifier"), userId))));
    }

    /** The user's sessions in the guide's My Schedule. */
    public synchronized Set<Long> schedule(String productId, int userId) {
        return schedules.computeIfAbsent(productId, k -> new HashMap<>()).computeIfAbsent(userId, k -> new HashSet<>());
    }

    public synchronized void connect(int userId, int otherUserId) {
        connections.computeIfAbsent(userId, k -> new HashSet<>()).add(otherUserId);
        connections.computeIfAbsent(otherUserId, k -> new HashSet<>()).add(userId);
    }

    /** The user attends the guide. */
    public synchronized void attend(String productId, Attendee attendee) {
        attendees.computeIfAbsent(productId, k -> new ArrayList<>()).add(attendee);
        people.put(attendee.getId(), attendee);
    }

    /** The attendees of the guide, as {"attendees": [...]}. */
    private synchronized Map<String, List<Attendee>> attendees(String productId) {
        return Collections.singletonMap("attendees", new ArrayList<>(attendees.getOrDefault(productId, Collections.emptyList())));
    }

    /** Connects two attendees in the guide; returns the connection's id. */
    public synchronized int connect(int userId, int otherUserId, ConnectionGuide guide) {
        connect(userId, otherUserId);
        Connection connection = new Connection(nextId++, Arrays.asList(person(userId), person(otherUserId)), guide);
        connectionRecords.add(connection);
        return connection.getId();
    }

    /** One attendee invites another to connect in the guide; returns the invitation's id. */
    public synchronized int invite(int inviterId, int inviteeId, ConnectionGuide guide) {
        Invitation invitation = new Invitation(nextId++, person(inviterId), person(inviteeId), guide);
        invitations.add(invitation);
        return invitation.getId();
    }

    private AttendeeConnection person(int userId) {
        Attendee attendee = people.get(userId);
        return new AttendeeConnection(userId, attendee.getFirstName(), attendee.getLastName());
    }

    /** The signed-in user's connections. */
    private synchronized List<Connection> connectionsOfUser(Call call) throws HttpError {
        int userId = call.requireUser();
        List<Connection> own = new ArrayList<>();
        for (Connection connection : connectionRecords) {
            if (connection.getUsers().get(0).getId() == userId || connection.getUsers().get(1).getId() == userId) {
                own.add(connection);
            }
        }
        return own;
    }

    /** The invitations the signed-in user sent or received. */
    private synchronized List<Invitation> invitationsOfUser(Call call) throws HttpError {
        int userId = call.requireUser();
        List<Invitation> own = new ArrayList<>();
        for (Invitation invitation : invitations) {
            if (invitation.getInviter().getId() == userId || invitation.getInvitee().getId() == userId) {
                own.add(invitation);
            }
        }
        return own;
    }

    /** For each session of the guide, the signed-in user's connections that have it in their schedule. */
    private synchronized Map<Long, List<Integer>> scheduleConnections(Call call) throws HttpError {
        Map<Long, List<Integer>> attending = new TreeMap<>();
        for (int other : connections.getOrDefault(call.requireUser(), Collections.emptySet())) {
            for (long eventId : schedule(call.query("product_identifier"), other)) {
                attending.computeIfAbsent(eventId, k -> new ArrayList<>()).add(other);
            }
        }
        return attending;
    }

    private synchronized Set<GBPermission> permissions(String productId, int userId) {
        return permissions.computeIfAbsent(productId, k -> new HashMap<>())
                .computeIfAbsent(userId, k -> EnumSet.noneOf(GBPermission.class));
    }

    /** The messaging service's identity token for the signed-in user and the nonce of its challenge. */
    private Map<String, String> identityToken(Call call) throws HttpError {
        int userId = call.requireUser();
        Map<?, ?> payload = call.body(Map.class);
        if (!String.valueOf(userId).equals(payload.get("userId"))) {
            throw new HttpError(403, "Not the signed-in user");
        }
        return Collections.singletonMap("identityToken",
                MessagingServiceServer.identityToken(String.valueOf(userId), (String) payload.get("nonce")));
    }

    /** Checks the signed-in user in to the guide the path ends with. */
    private synchronized Map<String, Object> checkIn(Call call) throws HttpError {
        int userId = call.requireUser();
        checkedIn(Long.parseLong(call.path.substring(call.path.lastIndexOf('/') + 1))).add(userId);
        return new HashMap<>();
    }

    /** The users checked in to the guide. */
    public synchronized Set<Integer> checkedIn(long guideId) {
        return checkIns.computeIfAbsent(guideId, k -> new HashSet<>());
    }
}
