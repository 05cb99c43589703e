/*
 * Stand-in for the telehealth REST server (see StubServer): its in-memory state. The collections
 * come from seed.json (or the file named by the system property stubserver.seed); the sessions,
 * sent codes, trusted devices and received log messages are made while it runs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject data;
    /** Session by its token. */
    final Map<String, Session> sessions = new HashMap<>();
    /** Account id and device token by trusted-device token. */
    final Map<String, String> trustedDevices = new HashMap<>();
    /** Last verification code sent, by phone number. */
    final Map<String, String> sentCodes = new HashMap<>();
    /** Log messages received, each {level, message, type, callerId, user}. */
    final List<JsonObject> logs = new ArrayList<>();

    Store(JsonObject data) {
        this.data = data;
    }

    static Store load() throws IOException {
        String file = System.getProperty("stubserver.seed");
        try (InputStream in = file != null ? new FileInputStream(file)
                : Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the class path");
            }
            return new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject());
        }
    }

    /** A seeded collection (created empty when the seed has none). */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** A seeded object that is not a list, such as "systemConfiguration". */
    public JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    public JsonObject findBy(String name, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    public JsonObject find(String name, String id) {
        return findBy(name, "id", id);
    }

    /** The object of that id, or a 404 answer naming what was looked for. */
    public JsonObject require(String name, String id, String what) {
        JsonObject o = find(name, id);
        if (o == null) {
            throw ApiError.notFound(what, id);
        }
        return o;
    }

    public boolean acceptsApiKey(String key) {
        for (JsonElement e : list("apiKeys")) {
            if (e.getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /** A new id for an object added while running. */
    public String newId(String prefix) {
        return prefix + "-" + Integer.toHexString(RANDOM.nextInt() & 0x7fffffff);
    }

    static String newToken() {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1_000_000));
    }

    Session newSession(JsonObject account, String apiKey, String deviceToken, String pendingAction) {
        Session s = new Session();
        s.token = newToken();
        s.accountId = account.get("id").getAsString();
        s.apiKey = apiKey;
        s.deviceToken = deviceToken;
        s.pendingAction = pendingAction;
        sessions.put(s.token, s);
        return s;
    }

    /** The last verification code "sent" by text message to that number (tests read it here). */
    public synchronized String lastCodeSentTo(String phone) {
        return sentCodes.get(phone);
    }

    /** The log messages received so far. */
    public synchronized List<JsonObject> logMessages() {
        return new ArrayList<>(logs);
    }

    /** A logged-in user: full once pendingAction is null, else only two-factor calls are allowed. */
    public static final class Session {
        public String token;
        public String accountId;
        public String apiKey;
        public String deviceToken;
        /** "SETUP" or "LOGIN" while two-factor authentication is outstanding, else null. */
        public String pendingAction;
        String code;
        String phone;
        boolean trustOnSetup;
    }
}
