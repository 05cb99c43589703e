/*
 * Stand-in for the telehealth REST server (see StubServer): the SDK's start and configuration
 * calls (ConfigurationAPI): API key validation with the base links, the initialization data, log
 * messages, platform types and legal text bodies.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ConfigurationArea implements StubServer.Area {

    /** Initialization keys, each the seeded collection of the same name and its entity kind. */
    private static final String[] INITIALIZATION_LISTS = {
            "creditCardTypes", "languages", "platformTypes", "practiceSearchTypes", "reminderOptions",
            "providerTypes", "healthPlans", "relationships", "topicTypes"};

    private static final List<String> LOG_LEVELS = Arrays.asList("DEBUG", "INFO", "WARN", "ERROR");

    @Override
    public void register(StubServer s) {
        s.route("POST", "sdk/validate", this::validateSdk);
        s.route("GET", "sdk/initialization", this::initialization);
        s.route("POST", "sdk/log", this::logMessage);
        s.route("GET", "sdk/platformTypes", this::platformTypes);
        s.route("GET", "legalTexts/{id}/text", this::legalTextBody);
        s.baseLink("initialization", "sdk/initialization");
        s.baseLink("logMessage", "sdk/log");
        s.baseLink("platformTypes", "sdk/platformTypes");
        s.linker("legalText", (req, src, out) ->
                Render.link(out, "getText", req.link("legalTexts/" + Render.str(src, "id") + "/text")));
    }

    /** The base links, for an accepted API key only. */
    private Reply validateSdk(Request req) {
        req.checkApiKey(req.form("apiKey"));
        JsonObject links = new JsonObject();
        for (Map.Entry<String, String> e : req.server.baseLinks().entrySet()) {
            JsonObject href = new JsonObject();
            href.addProperty("href", req.link(e.getValue()));
            links.add(e.getKey(), href);
        }
        return Reply.data(links);
    }

    private Reply initialization(Request req) {
        req.requireApiKey();
        JsonObject init = new JsonObject();
        init.add("systemConfiguration", Render.plain(req, req.store.object("systemConfiguration")));
        for (String name : INITIALIZATION_LISTS) {
            init.add(name, Render.entities(req, kind(name), req.store.list(name)));
        }
        JsonArray countries = new JsonArray();
        JsonArray states = new JsonArray();
        for (JsonElement c : req.store.list("countries")) {
            JsonObject country = Render.entity(req, "country", c.getAsJsonObject());
            JsonArray own = new JsonArray();
            for (JsonElement st : req.store.list("states")) {
                if (country.get("code").getAsString().equals(Render.str(st.getAsJsonObject(), "_country"))) {
                    JsonObject state = Render.entity(req, "state", st.getAsJsonObject());
                    own.add(state);
                    state = state.deepCopy();
                    state.add("country", country.deepCopy());
                    states.add(state);
                }
            }
            country.add("states", own);
            countries.add(country);
        }
        init.add("countries", countries);
        init.add("states", states);
        return Reply.data(init);
    }

    /** "healthPlans" -> "healthPlan": the entity kind of a collection. */
    static String kind(String collection) {
        return collection.substring(0, collection.length() - 1);
    }

    /** Keeps the message, its "{0}" filled from the parameter; a user token, when sent, must be valid. */
    private Reply logMessage(Request req) {
        Store.Session session = req.session();
        JsonObject body = req.json();
        String message = Render.str(body, "message");
        String level = Render.str(body, "level");
        if (message == null || message.isEmpty()) {
            throw ApiError.invalid("message", "FIELD_REQUIRED");
        }
        if (level == null || !LOG_LEVELS.contains(level)) {
            throw ApiError.invalid("level", "FIELD_INVALID_VALUE");
        }
        JsonObject param = body.has("param") && body.get("param").isJsonObject() ? body.getAsJsonObject("param") : null;
        String value = Render.str(param, "value");
        JsonObject entry = new JsonObject();
        entry.addProperty("level", level);
        entry.addProperty("message", value == null ? message : message.replace("{0}", value));
        entry.addProperty("type", Render.str(param, "type"));
        entry.addProperty("callerId", req.header("X-Caller-Id"));
        entry.addProperty("user", session == null ? null : session.accountId);
        req.store.logs.add(entry);
        if (req.server.verbose) {
            System.out.println("log " + level + ": " + entry.get("message").getAsString());
        }
        return Reply.empty();
    }

    private Reply platformTypes(Request req) {
        req.requireUser();
        return Reply.data(Render.entities(req, "platformType", req.store.list("platformTypes")));
    }

    /** The text of a legal text, in the request's locale; anonymous calls need an accepted key. */
    private Reply legalTextBody(Request req) {
        req.requireApiKey();
        JsonObject legal = req.store.require("legalTexts", req.param("id"), "legal text");
        JsonObject body = new JsonObject();
        body.add("body", Render.plain(req, legal.get("_text")));
        return Reply.data(body);
    }
}
