/*
 * Stand-in for the telehealth REST server (see StubServer): practices and providers
 * (PracticeProvidersAPI). Searches filter the seeded practices and providers by the consumer's
 * state, language, source id, names and types; availability is computed from each provider's weekly
 * "_schedule" (ISO days, times in the provider's "_zone") from the client's today on; a visit's
 * estimated cost is its practice's price for the member type; logos are PNGs drawn on request.
 * The practice and provider searches answer the raw array or object (the SDK's calls are typed so).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import javax.imageio.ImageIO;

final class PracticeArea implements StubServer.Area {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    private static final String WEB_AVAILABLE = "WEB_AVAILABLE";

    @Override
    public void register(StubServer s) {
        s.route("GET", "practices/search", this::searchPractices);
        s.route("GET", "practices/futureAvailability", this::futureDates);
        s.route("GET", "practices/{id}", req -> Reply.json(200, Render.entity(req, "practice", practice(req, req.param("id")))));
        s.route("GET", "practices/{id}/providers", this::practiceProviders);
        s.route("GET", "practices/{id}/firstAvailableConfigurations", this::firstAvailable);
        s.route("GET", "consumers/{id}/practices", req -> Reply.json(200, Render.entities(req, "practice", practicesFor(req, consumer(req, req.param("id"))))));
        s.route("GET", "consumers/{id}/practicesWithCategories", this::withCategories);
        s.route("GET", "providers/search", this::searchProviders);
        s.route("GET", "providers/futureAvailability", this::futureProviders);
        s.route("GET", "providers/{id}", req -> Reply.json(200, Render.entity(req, "provider", provider(req, req.param("id")))));
        s.route("GET", "providers/{id}/availability", this::availability);
        s.route("GET", "providers/{id}/estimatedCost", this::estimatedCost);
        s.route("GET", "images/{kind}", this::image);
        s.baseLink("practiceSearch", "practices/search");
        s.baseLink("practiceFutureAvailabilitySearch", "practices/futureAvailability");
        s.baseLink("providerSearch", "providers/search");
        s.baseLink("providerFutureAvailabilitySearch", "providers/futureAvailability");
        s.linker("consumer", (req, src, out) -> {
            String id = Render.str(src, "id");
            Render.link(out, "practices", req.link("consumers/" + id + "/practices"));
            Render.link(out, "practicesWithCategories", req.link("consumers/" + id + "/practicesWithCategories"));
        });
        s.linker("practice", (req, src, out) -> {
            String id = Render.str(src, "id");
            out.addProperty("href", req.link("practices/" + id));
            Render.link(out, "providersInPracticeSearch", req.link("practices/" + id + "/providers"));
            Render.link(out, "specialtiesInPracticeSearch", req.link("practices/" + id + "/firstAvailableConfigurations"));
            for (String type : new String[]{"logo", "smallLogo", "cardOverlay"}) {
                if (hasImage(src, type)) {
                    Render.link(out, type, req.link("images/practice?id=" + id + "&type=" + type));
                }
            }
            JsonArray subCategoryIds = new JsonArray();
            if (src.has("_subCategories")) {
                src.getAsJsonArray("_subCategories").forEach(sc -> subCategoryIds.add(Render.id(sc.getAsString())));
            }
            out.add("subCategoryIds", subCategoryIds);
            out.addProperty("hasOnDemandSpecialties", req.store.findBy("onDemandSpecialties", "_practiceId", id) != null);
        });
        s.linker("provider", (req, src, out) -> {
            String id = Render.str(src, "id");
            out.addProperty("href", req.link("providers/" + id));
            Render.link(out, "availability", req.link("providers/" + id + "/availability"));
            Render.link(out, "estimatedCost", req.link("providers/" + id + "/estimatedCost"));
            if (Render.bool(src, "hasImage")) {
                Render.link(out, "logo", req.link("images/provider?id=" + id));
            }
            JsonObject type = req.store.findBy("providerTypes", "key", Render.str(src, "_type"));
            if (type != null) {
                out.add("specialty", Render.plain(req, type));
            }
            JsonObject practice = req.store.find("practices", Render.str(src, "_practiceId"));
            if (practice != null) {
                out.add("practice", Render.entity(req, "practice", practice));
            }
            JsonArray languages = new JsonArray();
            for (String key : strings(src, "_languages")) {
                JsonObject language = req.store.findBy("languages", "key", key);
                if (language != null) {
                    languages.add(Render.plain(req, language));
                }
            }
            out.add("spokenLanguages", languages);
        });
        s.linker("onDemandSpecialty", (req, src, out) ->
                Render.link(out, "logo", req.link("images/specialty?id=" + Render.str(src, "id"))));
    }

    // ---- practices

    private Reply searchPractices(Request req) {
        req.requireApiKey();
        String consumerId = req.query("consumerId");
        List<JsonElement> found = consumerId == null ? new ArrayList<>(sorted(req)) : practicesFor(req, consumer(req, consumerId));
        found.removeIf(p -> req.query("sourceId") != null && !req.query("sourceId").equals(Render.str(p.getAsJsonObject(), "sourceId"))
                || req.query("language") != null && providers(req, p.getAsJsonObject(), null, req.query("language")).isEmpty());
        return Reply.json(200, Render.entities(req, "practice", found));
    }

    /** The practices with a provider licensed in the consumer's state of legal residence, by rank. */
    private static List<JsonElement> practicesFor(Request req, JsonObject consumer) {
        String state = Render.str(consumer.getAsJsonObject("legalResidence"), "code");
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement p : sorted(req)) {
            for (JsonObject provider : providers(req, p.getAsJsonObject(), null, null)) {
                if (strings(provider, "statesLicensedIn").contains(state)) {
                    out.add(p);
                    break;
                }
            }
        }
        return out;
    }

    private static List<JsonElement> sorted(Request req) {
        List<JsonElement> all = new ArrayList<>();
        req.store.list("practices").forEach(all::add);
        all.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("rank").getAsInt(), b.getAsJsonObject().get("rank").getAsInt()));
        return all;
    }

    private Reply withCategories(Request req) {
        List<JsonElement> practices = practicesFor(req, consumer(req, req.param("id")));
        JsonArray categories = new JsonArray();
        for (JsonElement c : req.store.list("practiceCategories")) {
            JsonObject category = Render.plain(req, c).getAsJsonObject();
            for (JsonElement sc : category.getAsJsonArray("subCategories")) {
                String scId = sc.getAsJsonObject().getAsJsonObject("id").get("encryptedId").getAsString();
                sc.getAsJsonObject().addProperty("practiceCount",
                        practices.stream().filter(p -> strings(p.getAsJsonObject(), "_subCategories").contains(scId)).count());
            }
            categories.add(category);
        }
        JsonObject data = new JsonObject();
        data.add("practices", Render.entities(req, "practice", practices));
        data.add("categories", categories);
        return Reply.data(data);
    }

    private Reply firstAvailable(Request req) {
        JsonObject practice = practice(req, req.param("id"));
        JsonObject consumer = consumer(req, req.query("consumerId"));
        String state = Render.str(consumer.getAsJsonObject("legalResidence"), "code");
        String name = req.query("name");
        boolean available = false;
        for (JsonObject p : providers(req, practice, null, null)) {
            available |= WEB_AVAILABLE.equals(Render.str(p, "visibility")) && strings(p, "statesLicensedIn").contains(state);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store.list("onDemandSpecialties")) {
            JsonObject ods = e.getAsJsonObject();
            if (Render.str(practice, "id").equals(Render.str(ods, "_practiceId"))
                    && (name == null || Render.str(ods, "name").toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)))) {
                JsonObject o = Render.entity(req, "onDemandSpecialty", ods);
                o.addProperty("providersAvailable", available);
                out.add(o);
            }
        }
        return Reply.data(out);
    }

    // ---- providers

    private Reply practiceProviders(Request req) {
        req.requireApiKey();
        if (req.query("consumerId") != null) {
            consumer(req, req.query("consumerId"));
        }
        return Reply.json(200, Render.entities(req, "provider", new ArrayList<>(providers(req, practice(req, req.param("id")), null, null))));
    }

    private Reply searchProviders(Request req) {
        req.requireApiKey();
        if (req.query("consumerId") != null) {
            consumer(req, req.query("consumerId"));
        }
        String practiceId = req.query("practiceId");
        String specialtyId = req.query("onDemandSpecialtyId");
        if (specialtyId != null) {
            practiceId = Render.str(req.store.require("onDemandSpecialties", specialtyId, "on-demand specialty"), "_practiceId");
        }
        List<String> types = new ArrayList<>(req.queryAll("providerTypes"));
        types.addAll(req.queryAll("specialtyIds"));
        String name = req.query("name") == null ? null : req.query("name").toLowerCase(Locale.US);
        String state = req.query("stateCode");
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement e : req.store.list("providers")) {
            JsonObject p = e.getAsJsonObject();
            if ((practiceId == null || practiceId.equals(Render.str(p, "_practiceId")))
                    && (types.isEmpty() || types.contains(Render.str(p, "_type")))
                    && (name == null || (Render.str(p, "firstName") + " " + Render.str(p, "lastName")).toLowerCase(Locale.US).contains(name))
                    && (state == null || strings(p, "statesLicensedIn").contains(state))
                    && (req.query("language") == null || strings(p, "_languages").contains(req.query("language")))) {
                found.add(p);
            }
        }
        return Reply.json(200, Render.entities(req, "provider", found));
    }

    /** A practice's providers, of one type and speaking one language when those are given. */
    private static List<JsonObject> providers(Request req, JsonObject practice, String type, String language) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : req.store.list("providers")) {
            JsonObject p = e.getAsJsonObject();
            if (Render.str(practice, "id").equals(Render.str(p, "_practiceId"))
                    && (type == null || type.isEmpty() || type.equals(Render.str(p, "_type")))
                    && (language == null || strings(p, "_languages").contains(language))) {
                out.add(p);
            }
        }
        return out;
    }

    private Reply estimatedCost(Request req) {
        req.requireUser();
        JsonObject provider = provider(req, req.param("id"));
        JsonObject consumer = consumer(req, req.query("consumerId"));
        JsonObject price = req.store.findBy("visitPrices", "practiceId", Render.str(provider, "_practiceId"));
        double cost = price == null ? 0 : price.get("HP".equals(Render.str(consumer, "memberType")) ? "hpCopay" : "amount").getAsDouble();
        JsonObject o = new JsonObject();
        o.addProperty("cost", cost);
        o.addProperty("formattedCost", String.format(Locale.US, "$%.2f", cost));
        o.addProperty("extensionCost", 0.0);
        o.addProperty("formattedExtensionCost", "$0.00");
        o.addProperty("currencyCode", "USD");
        o.addProperty("deferredBillingSupported", false);
        return Reply.data(o);
    }

    // ---- availability

    private Reply availability(Request req) {
        req.requireUser();
        JsonObject provider = provider(req, req.param("id"));
        ZoneId zone = zone(req);
        LocalDate from = start(req, zone);
        int days = req.query("numOfDays") == null ? 1 : Integer.parseInt(req.query("numOfDays"));
        JsonArray out = new JsonArray();
        for (ZonedDateTime slot : slots(provider, from, from.plusDays(days), zone, today(req))) {
            out.add(DATE_TIME.format(slot));
        }
        return Reply.data(out);
    }

    private Reply futureDates(Request req) {
        req.requireUser();
        consumer(req, req.query("consumerId"));
        ZoneId zone = zone(req);
        LocalDate start = start(req, zone);
        LocalDate from = start.minusMonths(intQuery(req, "monthsInPast", 0));
        LocalDate to = start.plusMonths(intQuery(req, "monthsInFuture", 1));
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject p : providers(req, practice(req, req.query("practiceId")), req.query("specialtyId"), req.query("language"))) {
            for (ZonedDateTime slot : slots(p, from, to, zone, today(req))) {
                days.add(slot.toLocalDate().toString());
            }
        }
        JsonArray out = new JsonArray();
        days.forEach(out::add);
        return Reply.data(out);
    }

    /** The providers with time slots on the start day, with those slots. */
    private Reply futureProviders(Request req) {
        req.requireUser();
        consumer(req, req.query("consumerId"));
        ZoneId zone = zone(req);
        LocalDate day = start(req, zone);
        JsonArray providers = new JsonArray();
        for (JsonObject p : providers(req, practice(req, req.query("practiceId")), req.query("specialtyId"), req.query("language"))) {
            JsonArray times = new JsonArray();
            slots(p, day, day.plusDays(1), zone, today(req)).forEach(t -> times.add(DATE_TIME.format(t)));
            if (times.size() > 0) {
                JsonObject o = new JsonObject();
                o.add("providerSearchResult", Render.entity(req, "provider", p));
                o.add("availableAppointmentTimeSlots", times);
                providers.add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("date", day.toString());
        data.add("futureAvailableProviders", providers);
        return Reply.data(data);
    }

    /** The provider's schedule slots on the days [from, to) of the zone that start after notBefore. */
    private static List<ZonedDateTime> slots(JsonObject provider, LocalDate from, LocalDate to, ZoneId zone, OffsetDateTime notBefore) {
        List<ZonedDateTime> out = new ArrayList<>();
        JsonObject schedule = provider.getAsJsonObject("_schedule");
        if (schedule == null) {
            return out;
        }
        ZoneId own = ZoneId.of(Render.str(provider, "_zone") != null ? Render.str(provider, "_zone") : "America/New_York");
        for (LocalDate d = from.minusDays(1); d.isBefore(to.plusDays(1)); d = d.plusDays(1)) {
            if (!strings(schedule, "days").contains(String.valueOf(d.getDayOfWeek().getValue()))) {
                continue;
            }
            for (String time : strings(schedule, "times")) {
                ZonedDateTime slot = d.atTime(LocalTime.parse(time)).atZone(own).withZoneSameInstant(zone);
                if (!slot.toLocalDate().isBefore(from) && slot.toLocalDate().isBefore(to) && slot.toOffsetDateTime().isAfter(notBefore)) {
                    out.add(slot);
                }
            }
        }
        out.sort(null);
        return out;
    }

    private static ZoneId zone(Request req) {
        try {
            return req.query("timeZone") != null ? ZoneId.of(req.query("timeZone")) : ZoneId.of("UTC");
        } catch (RuntimeException e) {
            throw ApiError.invalid("timeZone", "FIELD_INVALID_FORMAT");
        }
    }

    /** The client's now (todayDate), else the server's. */
    private static OffsetDateTime today(Request req) {
        return req.query("todayDate") != null ? dateTime(req.query("todayDate"), "todayDate") : OffsetDateTime.now();
    }

    /** The day of startDate in the zone, else today's. */
    private static LocalDate start(Request req, ZoneId zone) {
        String s = req.query("startDate");
        return (s != null ? dateTime(s, "startDate") : today(req)).atZoneSameInstant(zone).toLocalDate();
    }

    private static OffsetDateTime dateTime(String s, String field) {
        try {
            return OffsetDateTime.parse(s, DATE_TIME);
        } catch (DateTimeParseException e) {
            throw ApiError.invalid(field, "FIELD_INVALID_FORMAT");
        }
    }

    private static int intQuery(Request req, String name, int none) {
        return req.query(name) == null ? none : Integer.parseInt(req.query(name));
    }

    // ---- images

    /** A PNG logo: a square in a colour of the entity, its side by size (small 32, medium 64, else 128). */
    private Reply image(Request req) throws IOException {
        String id = req.query("id");
        String kind = req.param("kind");
        boolean has = "practice".equals(kind) ? hasImage(req.store.require("practices", id, "practice"), req.query("type"))
                : "provider".equals(kind) ? Render.bool(req.store.require("providers", id, "provider"), "hasImage")
                : "specialty".equals(kind) && req.store.find("onDemandSpecialties", id) != null;
        if (!has) {
            throw ApiError.notFound(kind + " image", id);
        }
        int side = "small".equals(req.query("size")) || "smallLogo".equals(req.query("type")) ? 32 : "medium".equals(req.query("size")) ? 64 : 128;
        BufferedImage img = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(id.hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.file("image/png", out.toByteArray());
    }

    private static boolean hasImage(JsonObject practice, String type) {
        return "logo".equals(type) ? Render.bool(practice, "hasLogo")
                : "smallLogo".equals(type) ? Render.bool(practice, "hasSmallLogo") : "cardOverlay".equals(type) && Render.bool(practice, "_cardOverlay");
    }

    // ---- shared

    private static JsonObject practice(Request req, String id) {
        return req.store.require("practices", id, "practice");
    }

    private static JsonObject provider(Request req, String id) {
        return req.store.require("providers", id, "provider");
    }

    /** The user's own consumer or one of their dependents. */
    static JsonObject consumer(Request req, String id) {
        String own = Render.str(req.requireAccount(), "consumerId");
        JsonObject consumer = req.store.find("consumers", id);
        if (consumer == null || !(own.equals(id) || own.equals(Render.str(consumer, "_parentId")))) {
            throw ApiError.notFound("consumer", id);
        }
        return consumer;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
        }
        return out;
    }
}
