/*
 * Stand-in for the alerts service: its HTTP API (alert history, system messages by id, cities and
 * polygons data, the cities audio archive, map-history figures, subscriptions, push tokens,
 * activity reports, contact messages) and its websocket of live alerts (LiveSocket). A local test
 * program: everything it serves comes from what was posted to it and from data.json.
 *
 * Start: java -cp <classes>:<test class path> server.AlertsServer [httpPort|0] [wsPort|0] [data.json]
 * Admin calls (for tests and a human):
 *   POST /admin/alert           {cities:[key | English name | id], threat:0-9, isDrill?, time?, description?}
 *   POST /admin/system-message  PushNotification JSON (titleHe, bodyHe required; id and time given if absent)
 *   POST /admin/instruction     the same, kept under "instructions" (instructionType 1 unless given)
 *   GET  /admin/records[?kind=subscriptions|tokens|activity|contact]  what the app sent
 * History grouping rule: alerts sorted by time form one group while each is at most
 * GROUP_GAP seconds (5 min) after the one before it.
 */
package server;

import api.Endpoints;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps in memory the alerts, messages and records posted to it and serves them through one HTTP
 * handler that dispatches on the request path, while each new alert or message is also broadcast
 * at once over the LiveSocket. The constructor reads data.json and gives every record kind an
 * empty list. listen must run before baseUrl, wsUrl or any posting, since they use the HTTP server
 * and socket it creates. The methods that add to or read the kept alerts, messages and records are
 * synchronized on the instance, so HTTP pool threads and test code see one order. History and map
 * figures are built afresh from the kept alerts on each request.
 */
public final class AlertsServer {
    /**
     * In seconds and compared with a strict greater-than: alerts at 1000, 1300 and 1601 give one
     * group for 1000 and 1300 (gap 300) and a new one for 1601 (gap 301).
     */
    public static final int GROUP_GAP = 300;
    /**
     * The constructor makes one empty array per kind here, and /admin/records accepts only these
     * names as a kind.
     */
    public static final String[] RECORD_KINDS = {"subscriptions", "tokens", "activity", "contact"};

    private final JSONObject data;
    /**
     * Kept in posting order, not time order; history sorts a copy.
     */
    private final List<JSONObject> alerts = new ArrayList<>();
    /**
     * Keyed by id; as a LinkedHashMap, history lists messages in the order their ids were first
     * posted, and reposting an id replaces the message but keeps its place.
     */
    private final Map<Integer, JSONObject> messages = new LinkedHashMap<>();
    /**
     * Decides which list history puts a message in.
     */
    private final Set<Integer> instructionIds = new HashSet<>();
    private final Map<String, JSONArray> records = new LinkedHashMap<>();
    /**
     * Always one above the largest id seen: after ids 1 and 2 are given out, posting id 10 makes
     * it 11, and a later id 5 leaves it at 11.
     */
    private int nextMessageId = 1;
    private HttpServer http;
    private ExecutorService pool;
    private LiveSocket socket;
    /**
     * Built on the first audio request, then reused for the life of the server.
     */
    private File audioArchive;

    public AlertsServer(File dataFile) throws IOException, JSONException {
        // The whole file is parsed as UTF-8; a malformed file throws JSONException and no server
        // is made.
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        for (String kind : RECORD_KINDS) records.put(kind, new JSONArray());
    }

    /** Starts with data.json under stubs/server (or the "server.data" property); port 0 = any free port. */
    public static AlertsServer start(int httpPort, int wsPort) throws Exception {
        // A relative path is read from the working directory.
        AlertsServer server = new AlertsServer(new File(System.getProperty("server.data", "stubs/server/data.json")));
        server.listen(httpPort, wsPort);
        return server;
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        // Set before start so that start reads the third argument as the data file.
        if (args.length > 2) System.setProperty("server.data", args[2]);
        AlertsServer server = start(httpPort, wsPort);
        System.out.println("base URL: " + server.baseUrl());
        System.out.println("ws URL:   " + server.wsUrl());
    }

    public void listen(int httpPort, int wsPort) throws Exception {
        // Bound to the loopback address only, so only the same machine can connect.
        InetAddress host = InetAddress.getLoopbackAddress();
        socket = new LiveSocket(new InetSocketAddress(host, wsPort));
        // The socket is started before the HTTP server, so its port is known when wsUrl is asked.
        socket.startAndWait();
        // A backlog of 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress(host, httpPort), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        // One context for "/" receives every path; handle does all the dispatching.
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() throws InterruptedException {
        // Each part is checked for null, so stop also works before listen or after a listen that
        // failed part way.
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        if (socket != null) socket.stop(1000);
    }

    public String baseUrl() {
        // Uses the address actually bound, so it holds the real port when port 0 was asked for.
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public String wsUrl() {
        // Takes the host from the HTTP server and the port from the socket, then adds the socket
        // path.
        return "ws://" + http.getAddress().getAddress().getHostAddress() + ":" + socket.getPort() + Endpoints.SOCKET;
    }

    // ---- the Java API for tests ----

    /** Keeps one alert and pushes it to the websocket clients; time null = now. Returns the kept alert. */
    public JSONObject postAlert(List<String> cities, int threat, boolean isDrill, Integer time) throws JSONException {
        // Builds the same body /admin/alert takes, so both ways go through the checks in addAlert.
        JSONObject body = new JSONObject().put("cities", new JSONArray(cities)).put("threat", threat).put("isDrill", isDrill);
        if (time != null) body.put("time", time.intValue());
        return addAlert(body);
    }

    /** Keeps a system message (instruction = false) or an instruction; returns it with its id. */
    public JSONObject postMessage(JSONObject message, boolean instruction) throws JSONException {
        // Copied through a JSON round trip, so the id and time added later do not change the
        // caller's object.
        return addMessage(new JSONObject(message.toString()), instruction);
    }

    /** A copy of the records of one kind (subscriptions, tokens, activity, contact). */
    public synchronized JSONArray records(String kind) throws JSONException {
        // A kind not in RECORD_KINDS gives null from the map and throws NullPointerException.
        return new JSONArray(records.get(kind).toString());
    }

    /** Drops every websocket connection without a closing handshake, as a lost network does. */
    public void dropClients() {
        // 1006 is the abnormal-closure code of RFC 6455, used when no close frame is exchanged.
        for (org.java_websocket.WebSocket client : socket.getConnections()) client.closeConnection(1006, "dropped");
    }

    /** Pushes a text message as it is (e.g. a malformed one) to the websocket clients. */
    public void pushRaw(String text) {
        // Not checked or wrapped, so clients get exactly this text.
        socket.broadcast(text);
    }

    /** A header of the latest websocket opening handshake, or null. */
    public String socketHeader(String name) {
        // Only the latest handshake is kept, so with several clients this reflects the one that
        // connected last.
        return socket.lastHandshake == null ? null : socket.lastHandshake.getFieldValue(name);
    }

    public int clientCount() {
        return socket.getConnections().size();
    }

    // ---- state ----

    synchronized JSONObject addAlert(JSONObject body) throws JSONException {
        // A missing or non-numeric threat throws JSONException, as does any value outside 0 to 9.
        int threat = body.getInt("threat");
        if (threat < 0 || threat > 9) throw new JSONException("threat must be 0-9");
        JSONArray keys = new JSONArray();
        JSONArray given = body.getJSONArray("cities");
        // An unknown city throws from cityKey, so one bad name rejects the whole alert before
        // anything is broadcast or kept.
        for (int i = 0; i < given.length(); i++) keys.put(cityKey(given.getString(i)));
        if (keys.length() == 0) throw new JSONException("no cities");
        // Without a time, the current time in whole seconds is used.
        JSONObject alert = new JSONObject().put("time", body.optInt("time", (int) (System.currentTimeMillis() / 1000)))
                .put("threat", threat).put("isDrill", body.optBoolean("isDrill", false)).put("cities", keys);
        // Broadcast before the description is added, so websocket clients never receive it; only
        // history shows descriptions.
        socket.broadcast(alert.toString());
        if (body.has("description")) alert.put("description", body.getString("description"));
        alerts.add(alert);
        return alert;
    }

    /** Resolves a city key, an English name or an id to the key the app looks cities up by. */
    private String cityKey(String given) throws JSONException {
        JSONObject cities = data.getJSONObject("cities");
        for (Iterator<String> it = cities.keys(); it.hasNext(); ) {
            String key = it.next();
            JSONObject city = cities.getJSONObject(key);
            // The given text is trimmed and matched against the key exactly, the English name
            // ignoring case, or the numeric id as text; the first city in iteration order that
            // matches wins.
            if (key.equals(given.trim()) || city.getString("en").equalsIgnoreCase(given.trim())
                    || String.valueOf(city.getInt("id")).equals(given.trim())) return key;
        }
        throw new JSONException("unknown city: " + given);
    }

    synchronized JSONObject addMessage(JSONObject message, boolean instruction) throws JSONException {
        // Called only to require both titles: a missing one throws JSONException before anything
        // is stored or sent.
        message.getString("titleHe");
        message.getString("bodyHe");
        if (!message.has("id")) message.put("id", nextMessageId);
        nextMessageId = Math.max(nextMessageId, message.getInt("id") + 1);
        if (!message.has("time")) message.put("time", (int) (System.currentTimeMillis() / 1000));
        if (instruction && !message.has("instructionType")) message.put("instructionType", 1);
        // A message with an id already kept replaces the earlier one.
        messages.put(message.getInt("id"), message);
        // Removing on the other branch keeps an id reposted as a system message from still
        // counting as an instruction.
        if (instruction) instructionIds.add(message.getInt("id"));
        else instructionIds.remove(message.getInt("id"));
        // The systemMessage flag goes only on the broadcast copy; the kept message and history do
        // not carry it.
        socket.broadcast(new JSONObject(message.toString()).put("systemMessage", true).toString());
        return message;
    }

    synchronized JSONObject message(int id) {
        return messages.get(id);
    }

    synchronized JSONObject history() throws JSONException {
        // Sorts a copy so the kept list keeps posting order; List.sort is stable, so alerts with
        // equal times stay in posting order.
        List<JSONObject> sorted = new ArrayList<>(alerts);
        sorted.sort(Comparator.comparingInt(a -> a.optInt("time")));
        JSONArray groups = new JSONArray();
        JSONObject group = null;
        int last = 0;
        for (JSONObject alert : sorted) {
            int time = alert.getInt("time");
            // The gap is measured from the previous alert, not the group's first, so alerts four
            // minutes apart chain into one group however long it runs.
            if (group == null || time - last > GROUP_GAP) {
                // Ids count up from 1 in time order and are recomputed on every call, so the
                // oldest group is always 1.
                group = new JSONObject().put("id", groups.length() + 1).put("description", JSONObject.NULL).put("alerts", new JSONArray());
                groups.put(group);
            }
            // Only the first description in time order fills a group's description; later ones are
            // dropped.
            if (alert.has("description") && group.isNull("description")) group.put("description", alert.getString("description"));
            // Each alert is copied without its description, which lives on the group instead.
            JSONObject entry = new JSONObject(alert.toString());
            entry.remove("description");
            group.getJSONArray("alerts").put(entry);
            last = time;
        }
        JSONArray newestFirst = new JSONArray();
        // Groups were built oldest first; this reverses them so the newest comes first.
        for (int i = groups.length() - 1; i >= 0; i--) newestFirst.put(groups.get(i));
        JSONArray instructions = new JSONArray();
        JSONArray systemMessages = new JSONArray();
        for (JSONObject message : messages.values()) {
            (instructionIds.contains(message.getInt("id")) ? instructions : systemMessages).put(message);
        }
        return new JSONObject().put("alertsHistory", newestFirst).put("instructions", instructions)
                .put("systemMessages", systemMessages).put("citiesVersion", data.getInt("citiesVersion"))
                .put("polygonsVersion", data.getInt("polygonsVersion"));
    }

    /** Per city key: how many alerts of each threat type and the time of the latest. */
    synchronized JSONObject mapHistory() throws JSONException {
        JSONObject result = new JSONObject();
        for (JSONObject alert : alerts) {
            JSONArray cities = alert.getJSONArray("cities");
            for (int i = 0; i < cities.length(); i++) {
                // Keyed by city key; two alerts of threat 2 at times 100 and 50 in one city give
                // {"last":100,"threats":{"2":2}}.
                JSONObject city = result.optJSONObject(cities.getString(i));
                if (city == null) {
                    city = new JSONObject().put("last", 0).put("threats", new JSONObject());
                    result.put(cities.getString(i), city);
                }
                String threat = String.valueOf(alert.getInt("threat"));
                // The maximum makes last independent of posting order.
                city.put("last", Math.max(city.getInt("last"), alert.getInt("time")));
                city.getJSONObject("threats").put(threat, city.getJSONObject("threats").optInt(threat) + 1);
            }
        }
        return result;
    }

    /** Keeps what the app sent and answers as the app reads it. */
    synchronized JSONObject record(String kind, HttpExchange ex, String body) throws JSONException {
        // A body that is not a JSON object, such as an empty one, is kept as raw text and leaves
        // sent empty, so the field checks below fail.
        JSONObject sent = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject();
        // Every request is kept, including those that fail the checks.
        records.get(kind).put(new JSONObject().put("time", (int) (System.currentTimeMillis() / 1000))
                .put("method", ex.getRequestMethod()).put("query", ex.getRequestURI().getRawQuery())
                .put("tzofar", ex.getRequestHeaders().getFirst("tzofar")).put("body", sent.length() > 0 ? sent : body));
        boolean ok = true;
        if (kind.equals("subscriptions")) ok = sent.has("id") && sent.optJSONObject("update") != null;
        if (kind.equals("tokens")) ok = !sent.optString("id").isEmpty() && !sent.optString("token").isEmpty();
        if (kind.equals("activity")) ok = !sent.optString("id").isEmpty();
        if (kind.equals("contact")) {
            String message = sent.optString("message");
            // A contact message of 1001 characters gives ok false and so a 400 answer.
            ok = !message.isEmpty() && message.length() <= 1000 && !sent.optString("email").isEmpty();
        }
        return new JSONObject().put("ok", ok);
    }

    synchronized JSONObject allRecords() throws JSONException {
        // Wrapping the map and reparsing its text gives a deep copy that callers cannot use to
        // change the kept records.
        return new JSONObject(new JSONObject(records).toString());
    }

    synchronized File audioArchive() throws IOException, JSONException {
        if (audioArchive == null) audioArchive = CitiesAudio.build(data.getJSONObject("cities"));
        return audioArchive;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The body is read for every request, GET ones included.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = ex.getRequestMethod().equals("POST");
            if (path.equals(Endpoints.HISTORY)) {
                send(ex, 200, history());
            } else if (path.startsWith(Endpoints.SYSTEM_MESSAGE)) {
                // The rest of the path must be an integer id; anything else throws
                // NumberFormatException and is answered with 400.
                JSONObject message = message(Integer.parseInt(path.substring(Endpoints.SYSTEM_MESSAGE.length())));
                if (message == null) send(ex, 200, JSONObject.NULL); // the app goes back to Main on an answer that is no message
                else send(ex, 200, message);
            } else if (path.equals(Endpoints.CITIES)) {
                send(ex, 200, new JSONObject().put("version", data.getInt("citiesVersion"))
                        .put("cities", data.getJSONObject("cities")).put("areas", data.getJSONObject("areas")));
            } else if (path.equals(Endpoints.POLYGONS)) {
                send(ex, 200, data.getJSONObject("polygons"));
            } else if (path.equals(Endpoints.MAP_HISTORY)) {
                send(ex, 200, mapHistory());
            } else if (path.equals(Endpoints.CITIES_AUDIO)) {
                File archive = audioArchive();
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                // The exact file length is sent as the content length before the file is copied.
                ex.sendResponseHeaders(200, archive.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(archive.toPath(), out);
                }
            } else if (path.equals(Endpoints.SUBSCRIPTIONS_UPDATE) && post) {
                answer(ex, record("subscriptions", ex, body));
            } else if (path.equals(Endpoints.PUSH_TOKEN)) {
                answer(ex, record("tokens", ex, body));
            } else if (path.equals(Endpoints.ACTIVITY_REPORT)) {
                answer(ex, record("activity", ex, body));
            } else if (path.equals(Endpoints.CONTACT) && post) {
                answer(ex, record("contact", ex, body));
            } else if (path.equals("/admin/alert") && post) {
                send(ex, 200, addAlert(new JSONObject(body)));
            } else if ((path.equals("/admin/system-message") || path.equals("/admin/instruction")) && post) {
                send(ex, 200, addMessage(new JSONObject(body), path.endsWith("instruction")));
            } else if (path.equals("/admin/records")) {
                String query = ex.getRequestURI().getQuery();
                // Only a query that begins with kind= is read, and all of the rest is taken as the
                // kind: kind=tokens&x=1 asks for kind "tokens&x=1" and gets 404.
                String kind = query != null && query.startsWith("kind=") ? query.substring(5) : null;
                if (kind == null) send(ex, 200, allRecords());
                else if (records.containsKey(kind)) send(ex, 200, records(kind));
                else send(ex, 404, new JSONObject().put("error", "kinds: " + String.join(", ", RECORD_KINDS)));
            } else {
                send(ex, 404, new JSONObject().put("error", "not found: " + ex.getRequestMethod() + " " + path));
            }
        } catch (JSONException | NumberFormatException e) {
            try {
                send(ex, 400, new JSONObject().put("error", e.getMessage()));
            } catch (JSONException ignored) {
            }
        } finally {
            // Closed in every case so the connection is always released.
            ex.close();
        }
    }

    private static void answer(HttpExchange ex, JSONObject answer) throws IOException {
        // Maps the ok flag from record to 200 or 400, with the same JSON as the body.
        send(ex, answer.optBoolean("ok") ? 200 : 400, answer);
    }

    /**
     * Takes Object so JSONObject.NULL can be sent, whose text is null.
     */
    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The length given is the byte count of the UTF-8 text, not its character count.
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
