/*
 * Stand-in for the telehealth REST server (see StubServer): turns seeded objects into the JSON the
 * SDK's entities read. Keys starting with "_" are the server's own and are left out; a string "id"
 * becomes the Id object {"encryptedId", "urlFriendlyId"}; a value {"i18n": {"en_US": ..., ...}}
 * becomes the text for the request's locale; the linkers registered for the object's kind add its
 * "href" and "links".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class Render {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Adds links to a rendered object of one kind. */
    public interface Linker {
        void link(Request req, JsonObject source, JsonObject out);
    }

    private Render() {
    }

    /** The rendered copy of a seeded object of the given kind. */
    public static JsonObject entity(Request req, String kind, JsonObject source) {
        JsonObject out = plain(req, source).getAsJsonObject();
        for (Linker l : req.server.linkers(kind)) {
            l.link(req, source, out);
        }
        return out;
    }

    /** Renders each object of a list. */
    public static JsonArray entities(Request req, String kind, Iterable<JsonElement> sources) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sources) {
            out.add(entity(req, kind, e.getAsJsonObject()));
        }
        return out;
    }

    /** A copy without server keys, with Id objects and texts for the request's locale; no links. */
    public static JsonElement plain(Request req, JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(plain(req, x));
            }
            return out;
        }
        if (!e.isJsonObject()) {
            return e.deepCopy();
        }
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 1 && o.has("i18n")) {
            return req.localize(o.getAsJsonObject("i18n"));
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            if (f.getKey().startsWith("_")) {
                continue;
            }
            if (f.getKey().equals("id") && f.getValue().isJsonPrimitive()) {
                out.add("id", id(f.getValue().getAsString()));
            } else {
                out.add(f.getKey(), plain(req, f.getValue()));
            }
        }
        return out;
    }

    public static JsonObject id(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("encryptedId", id);
        o.addProperty("urlFriendlyId", id);
        return o;
    }

    /** Adds {"href": url} under rel in the object's "links". */
    public static void link(JsonObject out, String rel, String url) {
        if (!out.has("links")) {
            out.add("links", new JsonObject());
        }
        JsonObject href = new JsonObject();
        href.addProperty("href", url);
        out.getAsJsonObject("links").add(rel, href);
    }

    public static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    public static boolean bool(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }
}
