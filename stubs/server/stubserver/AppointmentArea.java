/*
 * Stand-in for the telehealth REST server (see StubServer): the consumer's appointments
 * (ConsumerAPI, AppointmentService): the list (by day), finding one by id, by source id or by the
 * reference of a launch link, scheduling with a provider, updating the callback phone, cancelling,
 * and the consumer's appointment readiness (tech check). Appointments keep their patient in
 * "_consumerId" (the visit area reads it), their provider in "_providerId" and the reference an
 * e-mailed launch link carries in "_reference". For a dependent the SDK sends the parent as
 * memberId and the dependent as proxyMemberId; an appointment of a dependent names the parent as
 * its memberProxy.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class AppointmentArea implements StubServer.Area {

    /** Preconditions.formatDate's form. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private static final int DURATION_MS = 15 * 60 * 1000;

    @Override
    public void register(StubServer s) {
        s.route("GET", "consumers/{id}/appointments", this::list);
        s.route("POST", "consumers/{id}/appointments", this::schedule);
        s.route("GET", "consumers/{id}/appointments/find", this::find);
        s.route("GET", "appointments/launch", this::byReference);
        s.route("PUT", "appointments/{id}", this::update);
        s.route("POST", "appointments/{id}/cancel", this::cancel);
        s.route("GET", "consumers/{id}/appointmentReadiness", req -> Reply.data(readiness(req, ConsumerArea.consumer(req))));
        s.route("PUT", "consumers/{id}/appointmentReadiness", this::updateReadiness);
        s.baseLink("telehealthAppointment", "appointments/launch");
        s.linker("consumer", (req, src, out) -> {
            String base = "consumers/" + Render.str(src, "id") + "/";
            Render.link(out, "appointments", req.link(base + "appointments"));
            Render.link(out, "scheduleAppointment", req.link(base + "appointments"));
            Render.link(out, "appointmentDeepLink", req.link(base + "appointments/find"));
            Render.link(out, "appointmentReadiness", req.link(base + "appointmentReadiness"));
        });
        s.linker("appointment", (req, src, out) -> {
            out.addProperty("href", req.link("appointments/" + Render.str(src, "id")));
            if (!Render.bool(src, "_cancelled")) {
                Render.link(out, "cancelAppt", req.link("appointments/" + Render.str(src, "id") + "/cancel"));
            }
        });
    }

    /** The consumer's appointments not cancelled, those on the day given (yyyy-MM-dd, their own zone) when one is. */
    private Reply list(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        String day = req.query("date");
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store.list("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (id.equals(Render.str(a, "_consumerId")) && !Render.bool(a, "_cancelled")
                    && (day == null || Render.str(a, "_date").startsWith(day))) {
                out.add(render(req, a));
            }
        }
        return Reply.data(out);
    }

    /** One of the consumer's appointments by appointmentId or sourceId. */
    private Reply find(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        String wanted = req.query("appointmentId") != null ? req.query("appointmentId") : req.query("sourceId");
        JsonObject a = req.query("appointmentId") != null ? req.store.find("appointments", wanted)
                : req.store.findBy("appointments", "sourceId", wanted);
        if (a == null || !id.equals(Render.str(a, "_consumerId")) || hidden(req, a)) {
            throw ApiError.notFound("appointment", wanted);
        }
        return Reply.data(render(req, a));
    }

    /** The appointment of a launch link's reference, when it is the user's or a dependent's. */
    private Reply byReference(Request req) {
        JsonObject a = req.store.findBy("appointments", "_reference", req.query("appointmentReference"));
        if (a == null || hidden(req, a)) {
            throw ApiError.notFound("appointment", req.query("appointmentReference"));
        }
        ConsumerArea.consumer(req, Render.str(a, "_consumerId"));
        return Reply.data(render(req, a));
    }

    private static boolean hidden(Request req, JsonObject a) {
        return Render.bool(a, "_cancelled") && !"true".equals(req.query("includeCancelled"));
    }

    private Reply schedule(Request req) {
        JsonObject patient = ConsumerArea.consumer(req);
        String patientId = req.form("proxyMemberId") != null ? req.form("proxyMemberId") : req.form("memberId");
        if (!Render.str(patient, "id").equals(patientId)
                || (req.form("proxyMemberId") != null && !req.form("memberId").equals(Render.str(patient, "_parentId")))) {
            throw ApiError.invalid("memberId", "FIELD_INVALID_VALUE");
        }
        JsonObject provider = req.store.find("providers", req.form("providerId"));
        if (provider == null) {
            throw ApiError.invalid("providerId", "FIELD_INVALID_VALUE");
        }
        if (!Render.str(provider, "_practiceId").equals(req.form("practiceId"))) {
            throw ApiError.invalid("practiceId", "FIELD_INVALID_VALUE");
        }
        long start = time(req.form("appointmentDate"));
        if (start <= System.currentTimeMillis()) {
            throw ApiError.invalid("appointmentDate", "FIELD_OUT_OF_RANGE");
        }
        for (JsonElement e : req.store.list("appointments")) {
            JsonObject other = e.getAsJsonObject();
            if (provider.get("id").equals(other.get("_providerId")) && !Render.bool(other, "_cancelled")
                    && Math.abs(other.get("_start").getAsLong() - start) < DURATION_MS) {
                throw ApiError.invalid("appointmentDate", "FIELD_VALUE_NOT_UNIQUE");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", req.store.newId("appt"));
        a.addProperty("_consumerId", patientId);
        a.addProperty("_providerId", Render.str(provider, "id"));
        a.addProperty("_reference", req.store.newId("ref"));
        a.addProperty("_date", req.form("appointmentDate"));
        a.addProperty("_start", start);
        a.addProperty("_visitId", req.form("visitId"));
        a.addProperty("_ccPhysician", req.form("ccPhysician"));
        a.addProperty("_consumerInitiated", "true".equals(req.form("consumerInitiated")));
        for (String r : new String[]{"reminderOne", "reminderTwo"}) {
            if (req.form(r) != null && req.store.findBy("reminderOptions", "value", req.form(r)) == null) {
                throw ApiError.invalid(r, "FIELD_INVALID_VALUE");
            }
            a.addProperty("_" + r, req.form(r));
        }
        a.addProperty("checkInStatus", "NOT_CHECKED_IN");
        a.addProperty("disposition", "Scheduled");
        a.addProperty("sourceId", "src-" + a.get("id").getAsString());
        JsonObject modality = new JsonObject();
        modality.addProperty("modalityType", "VIDEO");
        a.add("modality", modality);
        req.store.list("appointments").add(a);
        return Reply.empty();
    }

    /** AppointmentUpdateRequestImpl: the phone the provider calls instead of the consumer's. */
    private Reply update(Request req) {
        JsonObject a = own(req);
        String phone = Render.str(req.json(), "initiatorOverridePhoneNumber");
        if (phone != null && !phone.matches("\\d{10}")) {
            throw ApiError.invalid("initiatorOverridePhoneNumber", "FIELD_INVALID_FORMAT");
        }
        a.addProperty("initiatorEngagementOverridePhone", phone);
        a.addProperty("formattedInitiatorEngagementOverridePhone",
                phone == null ? null : "(" + phone.substring(0, 3) + ") " + phone.substring(3, 6) + "-" + phone.substring(6));
        return Reply.data(render(req, a));
    }

    private Reply cancel(Request req) {
        JsonObject a = own(req);
        if (Render.bool(a, "_cancelled")) {
            throw ApiError.notFound("appointment", req.param("id"));
        }
        a.addProperty("_cancelled", true);
        a.addProperty("_cancelledAt", System.currentTimeMillis());
        a.addProperty("_cancelReason", req.form("reason"));
        a.addProperty("disposition", "MemberCanceled");
        return Reply.empty();
    }

    /** The readiness kept for the consumer (made on first read: enrolled, no tech check passed yet). */
    private static JsonObject readiness(Request req, JsonObject consumer) {
        JsonObject r = req.store.findBy("appointmentReadiness", "_consumerId", Render.str(consumer, "id"));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("_consumerId", Render.str(consumer, "id"));
            r.addProperty("enrolled", true);
            r.addProperty("techCheckEnabled", true);
            r.addProperty("readyForAppointment", false);
            req.store.list("appointmentReadiness").add(r);
        }
        return Render.plain(req, r).getAsJsonObject();
    }

    /**
     * AppointmentReadinessRequest {"appointmentReadiness": {...}}: the results of the consumer's
     * tech check. Camera, microphone and speaker all passed make the consumer ready.
     */
    private Reply updateReadiness(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req);
        readiness(req, consumer);
        JsonObject r = req.store.findBy("appointmentReadiness", "_consumerId", Render.str(consumer, "id"));
        JsonObject in = req.json().getAsJsonObject("appointmentReadiness");
        if (in == null) {
            throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "appointmentReadiness missing");
        }
        for (String k : new String[]{"microphonePassed", "speakerPassed", "cameraPassed", "downloadSpeedMbps",
                "uploadSpeedMbps", "latencyMs", "jitter", "microphoneDeviceName", "speakerDeviceName", "cameraDeviceName"}) {
            if (in.has(k)) {
                r.add(k, in.get(k));
            }
        }
        boolean passed = Render.bool(r, "microphonePassed") && Render.bool(r, "speakerPassed") && Render.bool(r, "cameraPassed");
        r.addProperty("techCheckPassed", passed);
        r.addProperty("readyForAppointment", passed);
        if (passed) {
            r.addProperty("datePassedTechCheck", System.currentTimeMillis());
        } else {
            r.remove("datePassedTechCheck");
        }
        if (Render.str(in, "engagementId") != null) {
            r.addProperty("engagementId", Render.str(in, "engagementId"));
        }
        return Reply.data(Render.plain(req, r));
    }

    // ---- helpers

    /** An appointment of the user or one of their dependents, else 404. */
    private static JsonObject own(Request req) {
        JsonObject a = req.store.require("appointments", req.param("id"), "appointment");
        ConsumerArea.consumer(req, Render.str(a, "_consumerId"));
        return a;
    }

    private static JsonObject render(Request req, JsonObject a) {
        JsonObject out = Render.entity(req, "appointment", a);
        JsonObject patient = req.store.find("consumers", Render.str(a, "_consumerId"));
        out.add("member", ConsumerArea.render(req, patient));
        JsonObject parent = req.store.find("consumers", Render.str(patient, "_parentId"));
        if (parent != null) {
            out.add("memberProxy", Render.plain(req, parent));
        }
        JsonObject provider = req.store.find("providers", Render.str(a, "_providerId"));
        out.add("assignedProvider", Render.entity(req, "provider", provider));
        JsonObject type = req.store.findBy("providerTypes", "key", Render.str(provider, "_type"));
        if (type != null) {
            out.add("specialty", Render.plain(req, type));
        }
        JsonObject practice = req.store.find("practices", Render.str(provider, "_practiceId"));
        out.addProperty("practiceName", Render.str(practice, "name"));
        JsonObject schedule = new JsonObject();
        schedule.addProperty("scheduledStartTime", a.get("_start").getAsLong());
        schedule.addProperty("allotedDurationMs", DURATION_MS);
        schedule.addProperty("isScheduled", true);
        if (a.has("_cancelledAt")) {
            schedule.addProperty("cancelledEventTime", a.get("_cancelledAt").getAsLong());
        }
        out.add("schedule", schedule);
        return out;
    }

    private static long time(String s) {
        try {
            return OffsetDateTime.parse(String.valueOf(s), DATE).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw ApiError.invalid("appointmentDate", s == null ? "FIELD_REQUIRED" : "FIELD_INVALID_FORMAT");
        }
    }
}
