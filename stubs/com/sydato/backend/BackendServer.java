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
    private final Map<String, List<Map<String, Object>>> todoItems = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> personalScheduleItems = new HashMap<>();
    private final Map<Integer, List<Map<String, Object>>> messages = new HashMap<>();
    private final Map<String, Integer> capacities = new HashMap<>();
    private final Map<String, List<Integer>> registrations = new HashMap<>();
    private final Map<String, List<Integer>> waitlists = new HashMap<>();
    private final Map<String, List<AttendanceRecord>> attendance = new HashMap<>();
    private long nextRecordId = 1;
    private final Map<Long, Set<Integer>> checkIns = new HashMap<>();

    public BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        handle("/api/permissions/", this::permissionsForGuide);
        handle("/api/schedule-connections/", this::scheduleConnections);
        handle("/api/attendees/", call -> attendees(call.query("product_identifier")));
        handle("/api/connections/", this::connectionsOfUser);
        handle("/api/invitations/", this::invitationsOfUser);
        handle("/api/todo-items/", call -> userItems(todoItems, call));
        handle("/api/personal-schedule-items/", call -> userItems(personalScheduleItems, call));
        handle("/api/messages/", this::message);
        handle("/api/my-schedule/", this::mySchedule);
        handle("/api/registrations/", call -> register(call, false));
        handle("/api/waitlist/", call -> register(call, true));
        handle("/api/attendance-records/", this::attendanceRecords);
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

    /** The user's My Schedule in the guide: GET reads it, PUT adds the session "event_id", DELETE removes it. */
    private synchronized Set<Long> mySchedule(Call call) throws HttpError {
        Set<Long> schedule = schedule(call.query("product_identifier"), call.requireUser());
        if (call.method.equals("PUT")) {
            schedule.add(Long.valueOf(call.query("event_id")));
        } else if (call.method.equals("DELETE")) {
            schedule.remove(Long.valueOf(call.query("event_id")));
        }
        return schedule;
    }

    /** Limits the session to this many registered users. */
    public synchronized void limit(String productId, long eventId, int capacity) {
        capacities.put(productId + "/" + eventId, capacity);
    }

    /**
     * Registers the user for the limited session "event_id" (it joins their schedule), 409 when it is full; or puts
     * them on its waitlist.
     */
    private synchronized Map<String, Object> register(Call call, boolean waitlist) throws HttpError {
        int userId = call.requireUser();
        String productId = call.query("product_identifier");
        String key = productId + "/" + call.query("event_id");
        Integer capacity = capacities.get(key);
        if (capacity == null) {
            throw new HttpError(400, "Not a limited session");
        }
        List<Integer> registered = registrations.computeIfAbsent(key, k -> new ArrayList<>());
        List<Integer> waiting = waitlists.computeIfAbsent(key, k -> new ArrayList<>());
        Map<String, Object> answer = new HashMap<>();
        if (!waitlist) {
            if (!registered.contains(userId) && registered.size() >= capacity) {
                throw new HttpError(409, "Full");
            }
            if (!registered.contains(userId)) {
                registered.add(userId);
            }
            schedule(productId, userId).add(Long.valueOf(call.query("event_id")));
            answer.put("status", "registered");
        } else {
            if (!waiting.contains(userId)) {
                waiting.add(userId);
            }
            answer.put("status", "waitlisted");
            answer.put("position", waiting.indexOf(userId) + 1);
        }
        return answer;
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

    /** An attendee verified at a session of a guide. */
    static class AttendanceRecord {
        final long id;
        final long sessionId;
        final Attendee attendee;

        AttendanceRecord(long id, long sessionId, Attendee attendee) {
            this.id = id;
            this.sessionId = sessionId;
            this.attendee = attendee;
        }
    }

    /** Verifies the attendee at the session; returns the record's id. */
    public synchronized long verifyAttendee(String productId, long sessionId, Attendee attendee) {
        attendance.computeIfAbsent(productId, k -> new ArrayList<>()).add(new AttendanceRecord(nextRecordId, sessionId, attendee));
        return nextRecordId++;
    }

    /**
     * For a user with GUIDE_VERIFY_ATTENDEE: a session's records (".../search/": those whose attendee's name holds the
     * query); POST verifies the guide's attendee user_id at the session (404 when no attendee has that id), or DELETE
     * unverifies the record_id one (404 when it is not there).
     */
    private synchronized Object attendanceRecords(Call call) throws HttpError {
        String productId = call.query("product_identifier");
        call.requirePermission(productId, GBPermission.GUIDE_VERIFY_ATTENDEE);
        List<AttendanceRecord> records = attendance.computeIfAbsent(productId, k -> new ArrayList<>());
        if (call.method.equals("POST")) {
            int userId = Integer.parseInt(call.query("user_id"));
            for (Attendee attendee : attendees.getOrDefault(productId, Collections.emptyList())) {
                if (attendee.getId() == userId) {
                    verifyAttendee(productId, Long.parseLong(call.query("session_id")), attendee);
                    return records.get(records.size() - 1);
                }
            }
            throw new HttpError(404, "No attendee " + userId);
        }
        if (call.method.equals("DELETE")) {
            long id = Long.parseLong(call.query("record_id"));
            if (!records.removeIf(record -> record.id == id)) {
                throw new HttpError(404, "No attendance record " + id);
            }
            return Collections.singletonMap("id", id);
        }
        long sessionId = Long.parseLong(call.query("session_id"));
        String query = call.path.endsWith("/search/") ? call.query("query").toLowerCase() : "";
        List<AttendanceRecord> found = new ArrayList<>();
        for (AttendanceRecord record : records) {
            if (record.sessionId == sessionId && record.attendee.getName().toLowerCase().contains(query)) {
                found.add(record);
            }
        }
        return found;
    }

    /** The user's to-do list in the guide: items of title, attachmentUrl, attachmentName and completed. */
    public synchronized List<Map<String, Object>> todoItems(String productId, int userId) {
        return todoItems.computeIfAbsent(productId + "/" + userId, k -> new ArrayList<>());
    }

    /** The user's own sessions in the guide: items of id, name, startTime and endTime. */
    public synchronized List<Map<String, Object>> personalScheduleItems(String productId, int userId) {
        return personalScheduleItems.computeIfAbsent(productId + "/" + userId, k -> new ArrayList<>());
    }

    /** The signed-in user's items in the guide the call names. */
    private synchronized List<Map<String, Object>> userItems(Map<String, List<Map<String, Object>>> items, Call call)
            throws HttpError {
        return items.getOrDefault(call.query("product_identifier") + "/" + call.requireUser(), Collections.emptyList());
    }

    /** Puts a message in the guide's inbox; returns its id (1, 2, ... per guide). */
    public synchronized int addMessage(int guideId, String title, String body) {
        List<Map<String, Object>> inbox = messages.computeIfAbsent(guideId, k -> new ArrayList<>());
        Map<String, Object> message = new HashMap<>();
        message.put("id", inbox.size() + 1);
        message.put("title", title);
        message.put("body", body);
        inbox.add(message);
        return inbox.size();
    }

    /** The inbox message "id" of the guide "guide_id"; 404 for none. */
    private synchronized Map<String, Object> message(Call call) throws HttpError {
        List<Map<String, Object>> inbox = messages.getOrDefault(Integer.valueOf(call.query("guide_id")), Collections.emptyList());
        int id = Integer.parseInt(call.query("id"));
        if (id < 1 || id > inbox.size()) {
            throw new HttpError(404, "No message " + id);
        }
        return inbox.get(id - 1);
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
