/*
 * Stand-in for the telehealth REST server (see StubServer): what a handler answers.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    final int status;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the payload in the envelope every SDK wrapper reads: {"data": payload}. */
    public static Reply data(JsonElement payload) {
        JsonObject o = new JsonObject();
        o.add("data", payload);
        return json(200, o);
    }

    public static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8",
                Render.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** 204, for calls whose answer the SDK reads as Void. */
    public static Reply empty() {
        return new Reply(204, null, new byte[0]);
    }

    /** A file download (attachments, reports). */
    public static Reply file(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
