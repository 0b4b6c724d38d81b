/*
 * Stand-in for the lock vendor's credential sync server, which cannot be had. It speaks the
 * protocol TRFramework's client sends (see the "Sync server protocol" comment and postToServer in
 * TRFramework): one JSON POST per call to the sync URL, selected by "action". "authorize" checks the
 * authorization code and PIN (401 when either is wrong, which the client reports as
 * TRFrameworkErrorInvalidAuthCode) and issues a client token; "sync" and "ping" need a token it
 * issued (403 otherwise, reported as TRFrameworkErrorAuthorizationInvalidated); "sync" (and a
 * successful "authorize") answers with the registered locks' credentials, as the key objects
 * AuthCookie.fillFromJson reads, and their owners. "install", "payload" and "listDeviceNames" are installer-mode calls; this server
 * never grants installer mode and answers them 501. Runs on 127.0.0.1, on an ephemeral port.
 */
package rnhost;

import com.brivono.fs.trframework.AuthCookie;
import com.brivono.fs.trframework.TROwner;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SyncServerStandIn {
    /** Start of 2000-01-01 UTC, the origin of the cookie's quarter-hour counts. */
    private static final long EPOCH_2000_MS = 946684800000L;
    private static final long QUARTER_MS = 900000L;

    private final String pin;
    private final String authorizationCode;
    private final Map<Long, JSONObject> credentials = new LinkedHashMap<>(); // serial -> key object
    private final Map<Long, Long> systemCodes = new LinkedHashMap<>();       // serial -> system code
    private final Set<String> tokens = new HashSet<>();
    private final List<JSONObject> received = new ArrayList<>();
    private HttpServer server;

    public SyncServerStandIn(String pin, String authorizationCode) {
        this.pin = pin;
        this.authorizationCode = authorizationCode;
    }

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/sync", this::handle);
        server.start(); // default executor: the server's one dispatcher thread
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The sync URL to hand to TRFramework.setAuthorizationCode. */
    public synchronized String url() {
        if (server == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sync";
    }

    /**
     * Registers (or replaces) one lock's credential, as the server's key object the framework
     * reads with AuthCookie.fillFromJson; the next sync hands it out.
     */
    public synchronized void addLock(long serialNumber, long systemCode, byte[] authCookie) {
        if (authCookie == null) throw new IllegalArgumentException("authCookie is null");
        JSONObject json = new JSONObject();
        try {
            json.put("Data", Base64.getEncoder().encodeToString(authCookie));
            json.put("DeviceName", "Lock " + serialNumber);
            json.put("PermissionId", 1);
            json.put("PermissionName", "Resident");
            json.put("GPSLatitude", 48.8566);
            json.put("GPSLongitude", 2.3522);
            json.put("OwnerID", systemCode);
            json.put("IsSystemWideAccess", false);
        } catch (JSONException e) { throw new IllegalStateException(e); }
        credentials.put(serialNumber, json);
        systemCodes.put(serialNumber, systemCode);
    }

    /** Drops every issued client token; later sync and ping calls get 403. */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    /** Copies of the request bodies received so far, oldest first. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    /**
     * Legacy type-52 AuthCookie row: big-endian [0-1] row, [2]=52, [3]=0, [4-7] serial, [8] header 0,
     * [9] zone quarters 0, [10] flags 0x08 (start present, no prefix), then 3-byte start and end
     * counts of quarter hours since 2000-01-01 UTC (times are rounded down to the quarter hour).
     */
    public static byte[] legacyCookie(int rowNumber, long serialNumber, long startMillis, long endMillis) {
        byte[] b = new byte[17];
        writeBigEndian(b, 0, 2, rowNumber);
        b[2] = 52;
        writeBigEndian(b, 4, 4, serialNumber);
        b[10] = 0x08;
        writeBigEndian(b, 11, 3, quarters(startMillis));
        writeBigEndian(b, 14, 3, quarters(endMillis));
        return b;
    }

    private static long quarters(long millis) {
        long q = Math.floorDiv(millis - EPOCH_2000_MS, QUARTER_MS);
        if (q < 0 || q > 0xFFFFFFL) throw new IllegalArgumentException("time out of cookie range: " + millis);
        return q;
    }

    private static void writeBigEndian(byte[] b, int offset, int count, long value) {
        for (int i = 0; i < count; i++) b[offset + i] = (byte) (value >>> (8 * (count - 1 - i)));
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        JSONObject answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                answer = error("POST only");
            } else {
                JSONObject request;
                try (InputStream in = exchange.getRequestBody()) {
                    request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                synchronized (this) {
                    received.add(request);
                    Object[] result = answer(request);
                    status = (Integer) result[0];
                    answer = (JSONObject) result[1];
                }
            }
        } catch (JSONException e) {
            status = 400;
            answer = error("bad JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(String.valueOf(e));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Returns {status, body} for one request; called with this object's lock held. */
    private Object[] answer(JSONObject request) throws JSONException {
        String action = request.optString("action", "");
        if ("authorize".equals(action)) {
            if (!authorizationCode.equals(request.optString("authorizationCode", null))
                    || !pin.equals(request.optString("pin", null))) {
                return new Object[] {401, error("Wrong authorization code or PIN")};
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new Object[] {200, syncAnswer().put("clientToken", token)};
        }
        if (!"sync".equals(action) && !"ping".equals(action)) {
            boolean known = action.equals("install") || action.equals("payload") || action.equals("listDeviceNames");
            return new Object[] {known ? 501 : 400, error(known ? "Installer mode is not granted by this server"
                                                                 : "Unknown action '" + action + "'")};
        }
        if (!tokens.contains(request.optString("clientToken", ""))) {
            return new Object[] {403, error("Unknown or revoked client token")};
        }
        if ("ping".equals(action)) {
            return new Object[] {200, new JSONObject().put("status", "ok").put("serverTime", System.currentTimeMillis())};
        }
        return new Object[] {200, syncAnswer()};
    }

    private JSONObject syncAnswer() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject credential : credentials.values()) list.put(new JSONObject(credential.toString()));
        JSONArray owners = new JSONArray();
        for (long systemCode : new LinkedHashSet<>(systemCodes.values())) {
            TROwner owner = new TROwner();
            owner.id = systemCode;
            owner.systemCode = String.format(Locale.US, "%08X", systemCode);
            owners.put(owner.toJsonObject());
        }
        return new JSONObject().put("credentials", list).put("owners", owners);
    }

    private static JSONObject error(String message) {
        JSONObject o = new JSONObject();
        try { o.put("error", message); } catch (JSONException ignored) { }
        return o;
    }
}
