/*
 * Stand-in for the telehealth REST server (see StubServer): one request as the handlers see it,
 * with its path parameters, query, form or JSON body, and who sent it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {

    final StubServer server;
    public final Store store;
    public final String method;
    public final String path;
    final Map<String, String> params;
    private final Map<String, String> query;
    private final String rawQuery;
    private final Headers headers;
    private final byte[] body;
    private Map<String, String> form;
    private Map<String, byte[]> parts;

    Request(StubServer server, String method, String path, String rawQuery, Map<String, String> params,
            Headers headers, byte[] body) {
        this.server = server;
        this.store = server.store();
        this.method = method;
        this.path = path;
        this.query = decode(rawQuery);
        this.rawQuery = rawQuery;
        this.params = params;
        this.headers = headers;
        this.body = body;
    }

    /** A {name} segment of the route's pattern. */
    public String param(String name) {
        return params.get(name);
    }

    public String query(String name) {
        return query.get(name);
    }

    /** Every value of a repeated query parameter (ids=1&ids=2), in order. */
    public List<String> queryAll(String name) {
        return decodeAll(rawQuery, name);
    }

    /** Every value of a repeated form field. */
    public List<String> formAll(String name) {
        return decodeAll(new String(body, StandardCharsets.UTF_8), name);
    }

    /** A field of an application/x-www-form-urlencoded body. */
    public String form(String name) {
        if (form == null) {
            form = decode(new String(body, StandardCharsets.UTF_8));
        }
        return form.get(name);
    }

    /** The bytes of a part of a multipart/form-data body; null when absent. */
    public byte[] part(String name) {
        if (parts == null) {
            parts = new HashMap<>();
            String type = header("Content-Type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "not a multipart body");
            }
            byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            // "--boundary" opens the body; each part runs from its headers' end to the next "\r\n--boundary"
            int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
            while (pos >= 0) {
                int headersStart = pos + delimiter.length;
                int headersEnd = indexOf(body, crlf2, headersStart);
                int end = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
                if (end < 0) {
                    break;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (m.find()) {
                    parts.put(m.group(1), Arrays.copyOfRange(body, headersEnd + 4, end));
                }
                pos = end + 2;
            }
        }
        return parts.get(name);
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = from; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The JSON body; a body that is no JSON object is refused with 400. */
    public JsonObject json() {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "request body is not a JSON object");
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The absolute URL of a server path, on the host and port the client used. */
    public String link(String path) {
        String host = header("Host");
        return "http://" + (host != null ? host : server.hostAndPort()) + "/" + path;
    }

    /** The request's locale ("en_US" form) among the supported ones; the first supported one else. */
    public String locale() {
        JsonArray supported = store.object("systemConfiguration").getAsJsonArray("supportedLocales");
        String first = supported.get(0).getAsString();
        String accept = header("Accept-Language");
        if (accept == null) {
            return first;
        }
        String wanted = accept.split(",")[0].split(";")[0].trim().replace('-', '_');
        for (JsonElement e : supported) {
            if (e.getAsString().equalsIgnoreCase(wanted)) {
                return e.getAsString();
            }
        }
        for (JsonElement e : supported) {
            if (e.getAsString().split("_")[0].equalsIgnoreCase(wanted.split("_")[0])) {
                return e.getAsString();
            }
        }
        return first;
    }

    /** The text of a {"en_US": ..., ...} map for the request's locale, else its first text. */
    JsonElement localize(JsonObject texts) {
        String loc = locale();
        if (texts.has(loc)) {
            return texts.get(loc);
        }
        return texts.entrySet().iterator().next().getValue();
    }

    private String authorization(String scheme) {
        String a = header("Authorization");
        if (a != null && a.regionMatches(true, 0, scheme + " ", 0, scheme.length() + 1)) {
            return a.substring(scheme.length() + 1).trim();
        }
        return null;
    }

    /** The API key of an anonymous call: Authorization: Basic base64("key:"); null when absent. */
    public String anonymousKey() {
        String basic = authorization("Basic");
        if (basic == null) {
            return null;
        }
        try {
            String s = new String(Base64.getDecoder().decode(basic), StandardCharsets.UTF_8);
            return s.endsWith(":") ? s.substring(0, s.length() - 1) : s;
        } catch (IllegalArgumentException e) {
            throw new ApiError(401, "AUTH_INVALID_AUTHORIZATION", "malformed Basic authorization");
        }
    }

    /** The session of the Bearer token; null without one; an unknown token is refused with 401. */
    public Store.Session session() {
        String token = authorization("Bearer");
        if (token == null) {
            return null;
        }
        Store.Session s = store.sessions.get(token);
        if (s == null) {
            throw new ApiError(401, "AUTH_TOKEN_INVALID", "authentication token is not valid");
        }
        return s;
    }

    /** A session, also one still waiting for two-factor authentication. */
    public Store.Session requireSession() {
        Store.Session s = session();
        if (s == null) {
            throw new ApiError(401, "AUTH_TOKEN_MISSING", "this call needs a logged-in user");
        }
        return s;
    }

    /** A fully authenticated user. */
    public Store.Session requireUser() {
        Store.Session s = requireSession();
        if (s.pendingAction != null) {
            throw new ApiError(401, "AUTH_TWO_FACTOR_REQUIRED", "two-factor authentication is not complete");
        }
        return s;
    }

    /** The account of a fully authenticated user. */
    public JsonObject requireAccount() {
        return store.require("accounts", requireUser().accountId, "account");
    }

    /** An accepted API key, from anonymous authorization or from the user's session. */
    public String requireApiKey() {
        String key = anonymousKey();
        if (key == null) {
            Store.Session s = session();
            if (s == null) {
                throw new ApiError(401, "AUTH_TOKEN_MISSING", "this call needs an authorization");
            }
            key = s.apiKey;
        }
        return checkApiKey(key);
    }

    /** The key itself when the server accepts it; else a 401 answer. */
    public String checkApiKey(String key) {
        if (key == null || !store.acceptsApiKey(key)) {
            throw new ApiError(401, "SDK_INVALID_API_KEY", "API key not accepted");
        }
        return key;
    }

    private static List<String> decodeAll(String s, String name) {
        List<String> values = new ArrayList<>();
        if (s != null && !s.isEmpty()) {
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8).equals(name)) {
                    values.add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static Map<String, String> decode(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) {
            return m;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
