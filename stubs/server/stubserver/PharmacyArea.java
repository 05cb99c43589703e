/*
 * Stand-in for the telehealth REST server (see StubServer): pharmacies (ConsumerAPI,
 * ConfigurationAPI, PharmacyManager): the consumer's pharmacies and preferred one (collection
 * "pharmacyChoices": "_consumerId", "pharmacyIds", "preferredId"; setting a preferred pharmacy
 * adds it to the consumer's), the search by city, state and zip, the search within a radius
 * (miles) of a point, nearest first with its distance, and the consumer's shipping address
 * (collection "shippingAddresses", by "_consumerId"). Pharmacies with a deleteDate are not found.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class PharmacyArea implements StubServer.Area {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    @Override
    public void register(StubServer s) {
        s.route("GET", "consumers/{id}/pharmacies", this::consumerPharmacies);
        s.route("GET", "consumers/{id}/pharmacy", this::preferred);
        s.route("PUT", "consumers/{id}/pharmacy", this::setPreferred);
        s.route("GET", "pharmacies/search", this::search);
        s.route("GET", "pharmacies/nearby", this::nearby);
        s.route("GET", "consumers/{id}/shippingAddress", this::shippingAddress);
        s.route("PUT", "consumers/{id}/shippingAddress", this::setShippingAddress);
        s.baseLink("pharmacySearch", "pharmacies/search");
        s.baseLink("pharmaciesNearMe", "pharmacies/nearby");
        s.linker("consumer", (req, src, out) -> {
            String base = "consumers/" + Render.str(src, "id") + "/";
            Render.link(out, "pharmacies", req.link(base + "pharmacies"));
            Render.link(out, "pharmacy", req.link(base + "pharmacy"));
            Render.link(out, "shipping", req.link(base + "shippingAddress"));
        });
    }

    private Reply consumerPharmacies(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement id : choices(req, Render.str(ConsumerArea.consumer(req), "id")).getAsJsonArray("pharmacyIds")) {
            JsonObject p = req.store.find("pharmacies", id.getAsString());
            if (p != null && active(p)) {
                out.add(Render.plain(req, p));
            }
        }
        return Reply.data(out);
    }

    private Reply preferred(Request req) {
        JsonObject p = req.store.find("pharmacies", Render.str(choices(req, Render.str(ConsumerArea.consumer(req), "id")), "preferredId"));
        return Reply.data(p == null || !active(p) ? JsonNull.INSTANCE : Render.plain(req, p));
    }

    private Reply setPreferred(Request req) {
        JsonObject choices = choices(req, Render.str(ConsumerArea.consumer(req), "id"));
        JsonObject p = req.store.find("pharmacies", req.form("pharmacyId"));
        if (p == null || !active(p)) {
            throw ApiError.invalid("pharmacyId", req.form("pharmacyId") == null ? "FIELD_REQUIRED" : "FIELD_INVALID_VALUE");
        }
        choices.addProperty("preferredId", Render.str(p, "id"));
        JsonArray ids = choices.getAsJsonArray("pharmacyIds");
        if (!ids.contains(new JsonPrimitive(Render.str(p, "id")))) {
            ids.add(Render.str(p, "id"));
        }
        return Reply.empty();
    }

    /** Active pharmacies matching every criterion given: city, state (code or name), zip (5 digits). */
    private Reply search(Request req) {
        req.requireApiKey();
        String city = req.query("city");
        String stateName = req.query("stateName");
        String stateCode = req.query("stateCode");
        String zip = req.query("zipCode");
        if (city == null && stateName == null && stateCode == null && zip == null) {
            throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "give a city, a state or a zip code");
        }
        if (zip != null && !zip.matches("\\d{5}(-\\d{4})?")) {
            throw ApiError.invalid("zipCode", "FIELD_INVALID_FORMAT");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store.list("pharmacies")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject address = p.getAsJsonObject("address");
            JsonObject state = address.getAsJsonObject("state");
            if (active(p) && (city == null || city.trim().equalsIgnoreCase(Render.str(address, "city")))
                    && (stateCode == null || stateCode.equalsIgnoreCase(Render.str(state, "code")))
                    && (stateName == null || stateName.trim().equalsIgnoreCase(Render.str(state, "name")))
                    && (zip == null || zip.substring(0, 5).equals(Render.str(address, "zipCode").substring(0, 5)))) {
                out.add(Render.plain(req, p));
            }
        }
        return Reply.data(out);
    }

    /** Active pharmacies within the radius (miles) of the point, nearest first, each with its distance. */
    private Reply nearby(Request req) {
        req.requireApiKey();
        double lat = number(req, "latitude", -90, 90);
        double lng = number(req, "longitude", -180, 180);
        double radius = number(req, "radius", 1, 50);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : req.store.list("pharmacies")) {
            JsonObject p = e.getAsJsonObject();
            double d = miles(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble());
            if (active(p) && d <= radius) {
                JsonObject out = Render.plain(req, p).getAsJsonObject();
                out.addProperty("distance", Math.round(d * 100) / 100.0);
                found.add(out);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return Reply.data(out);
    }

    private Reply shippingAddress(Request req) {
        JsonObject a = req.store.findBy("shippingAddresses", "_consumerId", Render.str(ConsumerArea.consumer(req), "id"));
        return Reply.data(a == null ? JsonNull.INSTANCE : Render.plain(req, a.getAsJsonObject("address")));
    }

    private Reply setShippingAddress(Request req) {
        String consumerId = Render.str(ConsumerArea.consumer(req), "id");
        for (String f : new String[]{"address1", "city", "stateCode", "zipCode"}) {
            if (req.form(f) == null || req.form(f).trim().isEmpty()) {
                throw ApiError.invalid(f, "FIELD_REQUIRED");
            }
        }
        if (!req.form("zipCode").matches("\\d{5}(-\\d{4})?")) {
            throw ApiError.invalid("zipCode", "FIELD_INVALID_FORMAT");
        }
        JsonObject state = req.store.findBy("states", "code", req.form("stateCode"));
        if (state == null) {
            throw ApiError.invalid("stateCode", "FIELD_INVALID_VALUE");
        }
        JsonObject address = new JsonObject();
        for (String f : new String[]{"address1", "address2", "city", "zipCode"}) {
            address.addProperty(f, req.form(f));
        }
        address.add("state", state.deepCopy());
        address.add("country", req.store.findBy("countries", "code", Render.str(state, "_country")).deepCopy());
        JsonObject stored = new JsonObject();
        stored.addProperty("_consumerId", consumerId);
        stored.add("address", address);
        req.store.list("shippingAddresses").remove(req.store.findBy("shippingAddresses", "_consumerId", consumerId));
        req.store.list("shippingAddresses").add(stored);
        return Reply.data(Render.plain(req, address));
    }

    // ---- helpers

    /** The consumer's pharmacy choices (made empty on first use). */
    private static JsonObject choices(Request req, String consumerId) {
        JsonObject c = req.store.findBy("pharmacyChoices", "_consumerId", consumerId);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("_consumerId", consumerId);
            c.add("pharmacyIds", new JsonArray());
            req.store.list("pharmacyChoices").add(c);
        }
        return c;
    }

    private static boolean active(JsonObject p) {
        String deleted = Render.str(p, "deleteDate");
        return deleted == null || deleted.isEmpty();
    }

    private static double number(Request req, String name, double min, double max) {
        try {
            double d = Double.parseDouble(String.valueOf(req.query(name)));
            if (d >= min && d <= max) {
                return d;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw ApiError.invalid(name, "FIELD_OUT_OF_RANGE");
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
    }
}
