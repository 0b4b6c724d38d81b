/*
 * Stand-in for the access-card vendor's environment server, which cannot be had: the two calls of
 * ArcBlue.getVCardUUIDoAuth (OAuthCommunicator over Volley, answers read by OAuthResponseHandler
 * and OAuthErrorHandler). "POST /token" is an OAuth 2.0 client-credentials grant: HTTP Basic client
 * id and secret, form fields grant_type=client_credentials and scope=global; a known client gets a
 * fresh random bearer token (1 h), any other gets 401 invalid_client. "GET /api/GetUUIDV3/" needs
 * a token it issued (401 otherwise) and answers, for the registered card whose confName, siteName
 * and email the query names, {"UUID", "ServerName", "IsSecureCard"} (404 for no such card). HTTPS on
 * 127.0.0.1 with a self-signed certificate made at start by the JDK's keytool (SAN ip:127.0.0.1);
 * start() makes HttpsURLConnection, which Volley's HurlStack uses, trust that certificate.
 */
package rnhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class CardServerStandIn {
    private static final long TOKEN_LIFETIME_MS = 3600000L;
    private static final char[] STORE_PASSWORD = "card-server".toCharArray();

    private final String clientId;
    private final String clientSecret;
    private final Map<String, JSONObject> cards = new HashMap<>();  // confName -> card
    private final Map<String, Long> tokens = new HashMap<>();       // token -> expiry
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;

    private CardServerStandIn(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Starts the server for one OAuth client on 127.0.0.1:port (0 = any free port) and makes
     * HttpsURLConnection trust its certificate.
     */
    public static CardServerStandIn start(int port, String clientId, String clientSecret) throws Exception {
        CardServerStandIn standIn = new CardServerStandIn(clientId, clientSecret);
        KeyStore keys = selfSignedKeyStore();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        standIn.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        standIn.server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        standIn.server.createContext("/token", standIn::token);
        standIn.server.createContext("/api/GetUUIDV3/", standIn::uuid);
        standIn.server.start();
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        return standIn;
    }

    /** A fresh PKCS12 key store holding one self-signed EC key for 127.0.0.1, made by keytool. */
    private static KeyStore selfSignedKeyStore() throws Exception {
        File file = File.createTempFile("card-server", ".p12");
        file.delete();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "card-server", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", new String(STORE_PASSWORD))
                    .redirectErrorStream(true).start();
            byte[] output = keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, STORE_PASSWORD);
            }
            return store;
        } finally {
            file.delete();
        }
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /** The environment address JS hands to getVCardUUIDoAuth: host and port, no scheme. */
    public String envUrl() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a card that GetUUIDV3 finds by its confName, siteName and email. */
    public synchronized void addCard(String confName, String siteName, String email, String uuid,
                                     String serverName, boolean secure) throws JSONException {
        cards.put(confName, new JSONObject().put("siteName", siteName).put("email", email)
                .put("UUID", uuid).put("ServerName", serverName).put("IsSecureCard", secure ? "1" : "0"));
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8));
        String given = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error("invalid_request"));
        } else if (!MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), given.getBytes(StandardCharsets.UTF_8))) {
            send(exchange, 401, error("invalid_client"));
        } else if (!"client_credentials".equals(form.get("grant_type"))) {
            send(exchange, 400, error("unsupported_grant_type"));
        } else if (!"global".equals(form.get("scope"))) {
            send(exchange, 400, error("invalid_scope"));
        } else {
            byte[] bytes = new byte[32];
            random.nextBytes(bytes);
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            synchronized (this) {
                tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
            }
            send(exchange, 200, json("access_token", token, "token_type", "bearer", "expires_in", TOKEN_LIFETIME_MS / 1000));
        }
    }

    private void uuid(HttpExchange exchange) throws IOException {
        String given = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JSONObject card;
        synchronized (this) {
            Long expiry = given.startsWith("Bearer ") ? tokens.get(given.substring(7)) : null;
            if (expiry == null || expiry < System.currentTimeMillis()) {
                send(exchange, 401, json("Message", "Authorization has been denied for this request."));
                return;
            }
            card = cards.get(query.get("confName"));
        }
        if (card == null || !card.optString("siteName").equals(query.get("siteName"))
                || !card.optString("email").equals(query.get("email"))) {
            send(exchange, 404, json("Message", "No card matches the query."));
        } else {
            send(exchange, 200, json("UUID", card.optString("UUID"), "ServerName", card.optString("ServerName"),
                    "IsSecureCard", card.optString("IsSecureCard")));
        }
    }

    /** Form body or query string to a map; null gives an empty map. */
    private static Map<String, String> parse(String text) {
        Map<String, String> values = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static JSONObject error(String code) {
        return json("error", code);
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                object.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
