/*
 * Stand-in for the telehealth REST server (see StubServer): pairing a consumer's examination
 * device (VisitAPI getDevicePairingCode, getDevicePairingStatus, pairDevice). One record of
 * collection "devicePairings" per consumer: the last pairing code handed out, the device paired with
 * it ("PAIRED"; "PREVIOUSLY_PAIRED" once a new code is out) and whether it is online. The device
 * itself redeems a code at POST devices/pair (form pairingCode, deviceId: what it does after
 * reading the QR code; the applicationServerUrl of the answer points there). A visit's device
 * pairing brings the paired device into the visit, or hands out a code the device joins it with.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class DeviceArea implements StubServer.Area {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void register(StubServer s) {
        s.route("POST", "consumers/{id}/devicePairing/code", req -> Reply.data(newCode(req, PracticeArea.consumer(req, req.param("id")), null)));
        s.route("GET", "consumers/{id}/devicePairing", req -> Reply.data(status(pairing(req, Render.str(PracticeArea.consumer(req, req.param("id")), "id")))));
        s.route("POST", "devices/pair", this::devicePairs);
        s.route("POST", "visits/{id}/devicePairing", this::pairToVisit);
        s.linker("consumer", (req, src, out) -> {
            String id = Render.str(src, "id");
            Render.link(out, "deviceLiveStreamPairingRequest", req.link("consumers/" + id + "/devicePairing/code"));
            Render.link(out, "deviceLiveStreamPairingStatus", req.link("consumers/" + id + "/devicePairing"));
        });
        s.linker("visit", (req, src, out) ->
                Render.link(out, "devicePairing", req.link("visits/" + Render.str(src, "id") + "/devicePairing")));
    }

    /** A new pairing code for the consumer (for that visit, when given); a device paired before stays known. */
    private static JsonObject newCode(Request req, JsonObject consumer, String visitId) {
        JsonObject p = pairing(req, Render.str(consumer, "id"));
        if ("PAIRED".equals(Render.str(p, "devicePairingStatus"))) {
            p.addProperty("devicePairingStatus", "PREVIOUSLY_PAIRED");
        }
        p.addProperty("pairingCode", String.format("%08d", RANDOM.nextInt(100_000_000)));
        p.addProperty("_visitId", visitId);
        JsonObject o = status(p);
        o.addProperty("pairingCode", Render.str(p, "pairingCode"));
        o.addProperty("applicationServerUrl", req.link("devices/pair"));
        return o;
    }

    /** The device redeems the code: it is paired (and online), and joins the visit the code was for. */
    private Reply devicePairs(Request req) {
        String code = req.form("pairingCode");
        JsonObject p = code == null ? null : req.store.findBy("devicePairings", "pairingCode", code);
        if (p == null) {
            throw ApiError.notFound("pairing code", code);
        }
        p.remove("pairingCode");
        p.addProperty("_deviceId", req.form("deviceId"));
        p.addProperty("devicePairingStatus", "PAIRED");
        p.addProperty("deviceOnline", true);
        if (Render.str(p, "_visitId") != null) {
            req.store.require("visits", Render.str(p, "_visitId"), "visit").addProperty("_deviceId", req.form("deviceId"));
        }
        return Reply.data(status(p));
    }

    /** Form previouslyPaired: true brings the device paired before into the visit; false hands out a code for it. */
    private Reply pairToVisit(Request req) {
        JsonObject visit = req.store.require("visits", req.param("id"), "visit");
        JsonObject consumer = PracticeArea.consumer(req, Render.str(visit, "_consumerId"));
        if (!"true".equals(req.form("previouslyPaired"))) {
            return Reply.data(newCode(req, consumer, Render.str(visit, "id")));
        }
        JsonObject p = pairing(req, Render.str(consumer, "id"));
        if (Render.str(p, "_deviceId") != null) {
            p.addProperty("devicePairingStatus", "PAIRED");
            visit.addProperty("_deviceId", Render.str(p, "_deviceId"));
        }
        return Reply.data(status(p));
    }

    private static JsonObject pairing(Request req, String consumerId) {
        JsonObject p = req.store.findBy("devicePairings", "_consumerId", consumerId);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("_consumerId", consumerId);
            p.addProperty("devicePairingStatus", "NOT_PAIRED");
            p.addProperty("deviceOnline", false);
            req.store.list("devicePairings").add(p);
        }
        return p;
    }

    private static JsonObject status(JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("devicePairingStatus", Render.str(p, "devicePairingStatus"));
        o.addProperty("deviceOnline", Render.bool(p, "deviceOnline"));
        return o;
    }
}
