/*
 * Stand-in for the telehealth REST server (see StubServer): the visit calls (VisitAPI). Costs come
 * from the practice's price, member type and coupon (ready on the second poll); each status poll of
 * a visit in the waiting room moves it one step (patients ahead, decline, suggested colleague,
 * provider joins or calls back, IVR, end); matchmaking contacts licensed providers in turn.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;

/**
 * Serves the visit routes of the imitated telehealth server from its in-memory store, keeping each
 * visit as a JSON object that later calls read and change. Nothing moves between requests; each
 * change comes from a request: the cost stays CALCULATING until the second cost poll. Each status
 * poll of a waiting visit moves it one fixed step, such as the queue count, a decline with a
 * suggested colleague, or the provider joining, and it also steps an IVR call; each matchmaking
 * poll steps through the ranked candidates. The calls expect this order: build the visit, poll its
 * cost until FINISHED, start it, then poll its status. The wrap-up calls need a visit that ended
 * after the provider joined.
 */
final class VisitArea implements StubServer.Area {

    /** The visit dispositions the SDK counts as active (VisitStatuses); PreVisitScreening is the waiting room. */
    private static final List<String> ACTIVE = Arrays.asList("PreVisitScreening", "InProgress", "PostVisitConversation");
    private static final String WAITING = "PreVisitScreening";
    /** Provider visibilities: online and free, online in a visit (else offline). */
    private static final String FREE = "WEB_AVAILABLE", BUSY = "WEB_BUSY";
    private static final String[] VISIT_LINKS = {
            "cost", "cost", "startVisit", "start", "cancelVisit", "cancel", "endVisit", "end", "addChatMessage", "chat",
            "alerts", "alerts", "videoCallback", "videoCallback", "acceptTransferVisitSuggestion", "transfer/accept",
            "declineTransferVisitSuggestion", "transfer/decline", "acceptAskMeTransferVisitSuggestion", "transfer/acceptAskMe",
            "callback", "ivr", "cancelCallback", "ivr/cancel", "wrapUp", "summary", "ratings", "ratings",
            "npsRatings", "nps", "feedback", "feedback", "sendReport", "report"};

    @Override
    public void register(StubServer s) {
        s.route("GET", "visits/context", this::context);
        s.route("POST", "visits", req -> build(req, false));
        s.route("PUT", "visits", req -> build(req, true));
        s.route("GET", "visits/{id}", this::poll);
        s.route("GET", "visits/{id}/cost", this::cost);
        s.route("PUT", "visits/{id}/cost", this::coupon);
        s.route("POST", "visits/{id}/start", this::start);
        s.route("POST", "visits/{id}/cancel", this::cancel);
        s.route("POST", "visits/{id}/end", this::end);
        s.route("POST", "visits/{id}/chat", this::chat);
        s.route("PUT", "visits/{id}/alerts", this::alerts);
        s.route("POST", "visits/{id}/videoCallback", this::videoCallback);
        s.route("POST", "visits/{id}/transfer/accept", this::acceptTransfer);
        s.route("POST", "visits/{id}/transfer/decline", this::declineTransfer);
        s.route("POST", "visits/{id}/transfer/acceptAskMe", this::acceptAskMe);
        s.route("POST", "visits/{id}/ivr", this::ivr);
        s.route("POST", "visits/{id}/ivr/cancel", this::cancelIvr);
        s.route("GET", "visits/{id}/summary", this::summary);
        s.route("POST", "visits/{id}/ratings", this::ratings);
        s.route("POST", "visits/{id}/nps", this::nps);
        s.route("POST", "visits/{id}/feedback", this::feedback);
        s.route("POST", "visits/{id}/report", this::report);
        s.route("POST", "ivr/requestCall", this::ivrRequestCall);
        s.route("GET", "consumers/{id}/activeVisit", this::activeVisit);
        s.route("GET", "consumers/{id}/visits", this::search);
        s.route("GET", "consumers/{id}/speedPass", this::speedPass);
        s.route("POST", "consumers/{id}/matchmaker", this::startMatchmaking);
        s.route("GET", "consumers/{id}/matchmaker", this::matchmakingStatus);
        s.route("DELETE", "consumers/{id}/matchmaker", this::cancelMatchmaking);
        s.route("POST", "videoParticipants", this::createParticipant);
        s.route("GET", "videoParticipants/{id}", this::participant);
        s.baseLink("visitConfiguration", "visits/context");
        s.baseLink("buildVisit", "visits");
        s.baseLink("ivrRequestCall", "ivr/requestCall");
        s.baseLink("videoParticipant", "videoParticipants");
        s.linker("consumer", (req, src, out) -> {
            String base = "consumers/" + Render.str(src, "id") + "/";
            Render.link(out, "activeVisit", req.link(base + "activeVisit"));
            Render.link(out, "visitSearch", req.link(base + "visits"));
            Render.link(out, "matchmaker", req.link(base + "matchmaker"));
            Render.link(out, "speedPassEligibility", req.link(base + "speedPass"));
        });
        s.linker("appointment", (req, src, out) -> {
            JsonObject cost = quote(req, req.store.find("consumers", Render.str(src, "_consumerId")),
                    Render.str(req.store.find("providers", Render.str(src, "_providerId")), "_practiceId"));
            if (cost.has("_price")) {
                price(req, cost);
            }
            cost.addProperty("proposedCouponCode", Render.str(src, "_proposedCouponCode"));
            out.add("cost", Render.plain(req, cost));
        });
        s.linker("visit", (req, src, out) -> {
            String href = req.link("visits/" + Render.str(src, "id"));
            out.addProperty("href", href);
            for (int i = 0; i < VISIT_LINKS.length; i += 2) {
                Render.link(out, VISIT_LINKS[i], href + "/" + VISIT_LINKS[i + 1]);
            }
        });
    }

    // ---- before the visit

    /** The context of a visit with a provider, for a first-available specialty, or for an appointment. */
    private Reply context(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.query("consumerId"));
        String providerId = req.query("providerId");
        String specialtyId = req.query("onDemandSpecialtyId");
        String appointmentId = req.query("appointmentId");
        if ((providerId != null ? 1 : 0) + (specialtyId != null ? 1 : 0) + (appointmentId != null ? 1 : 0) != 1) {
            throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "one of providerId, onDemandSpecialtyId, appointmentId");
        }
        JsonObject ctx = new JsonObject();
        String practiceId;
        if (appointmentId != null) {
            JsonObject appointment = req.store.require("appointments", appointmentId, "appointment");
            if (!Render.str(consumer, "id").equals(Render.str(appointment, "_consumerId"))) {
                throw ApiError.notFound("appointment", appointmentId);
            }
            providerId = Render.str(appointment, "_providerId");
            ctx.addProperty("engagementId", appointmentId);
        }
        if (providerId != null) {
            JsonObject provider = req.store.require("providers", providerId, "provider");
            practiceId = Render.str(provider, "_practiceId");
            ctx.addProperty("providerId", providerId);
        } else {
            JsonObject specialty = req.store.require("onDemandSpecialties", specialtyId, "on-demand specialty");
            practiceId = Render.str(specialty, "_practiceId");
            ctx.addProperty("onDemandSpecialtyId", specialtyId);
            ctx.add("intakeId", Render.id("intake-" + specialtyId));
            JsonArray triage = new JsonArray();
            triage.add("What symptoms do you have, and since when?");
            ctx.add("triageQuestionList", triage);
            ctx.addProperty("showTriageQuestions", true);
        }
        JsonObject practice = req.store.require("practices", practiceId, "practice");
        JsonArray modalities = practice.getAsJsonArray("availableModalities");
        ctx.add("member", Render.entity(req, "consumer", consumer));
        ctx.add("practice", Render.entity(req, "practice", practice));
        ctx.add("availableModalities", modalities.deepCopy());
        if (modalities.size() == 1) {
            ctx.add("modality", modalities.get(0).deepCopy());
        }
        JsonArray disclaimers = new JsonArray();
        for (JsonElement l : req.store.list("legalTexts")) {
            if ("VISIT_DISCLAIMER".equals(Render.str(l.getAsJsonObject(), "entityType"))) {
                disclaimers.add(Render.entity(req, "legalText", l.getAsJsonObject()));
            }
        }
        ctx.add("disclaimers", disclaimers);
        ctx.add("consumerFeedbackQuestion", Render.plain(req, req.store.object("visitFeedbackQuestion")));
        boolean addressRequired = Render.bool(req.store.object("systemConfiguration"), "consumerAddressRequired");
        ctx.addProperty("requireAddress", addressRequired);
        ctx.addProperty("patientAddressRequired", addressRequired);
        ctx.addProperty("canPrescribe", true);
        ctx.addProperty("callback", Render.str(consumer, "phone"));
        return Reply.data(ctx);
    }

    /** Creates a visit (POST), or the visit of an appointment (PUT, engagementId), from a VisitRequest. */
    private Reply build(Request req, boolean forAppointment) {
        JsonObject body = req.json();
        JsonObject member = body.has("member") && body.get("member").isJsonObject() ? body.getAsJsonObject("member") : null;
        String consumerId = member != null && member.has("id") ? member.getAsJsonObject("id").get("encryptedId").getAsString()
                : Render.str(body, "consumerId");
        JsonObject consumer = ConsumerArea.consumer(req, consumerId != null ? consumerId
                : Render.str(req.requireAccount(), "consumerId"));
        JsonObject previous = null;
        String previousId = Render.str(body, "patientId");
        if (previousId == null && body.has("requestId") && body.get("requestId").isJsonObject()) {
            previousId = Render.str(body.getAsJsonObject("requestId"), "encryptedId");
        }
        if (previousId != null) {
            previous = visit(req, previousId);
        }
        boolean speedPass = Render.str(body, "patientId") != null;
        JsonObject visit = new JsonObject();
        String engagementId = Render.str(body, "engagementId");
        if (forAppointment) {
            JsonObject appointment = req.store.require("appointments", engagementId, "appointment");
            if (!Render.str(consumer, "id").equals(Render.str(appointment, "_consumerId"))) {
                throw ApiError.notFound("appointment", engagementId);
            }
            visit.addProperty("_providerId", Render.str(appointment, "_providerId"));
            JsonObject old = req.store.find("visits", engagementId);
            if (old != null) {
                req.store.list("visits").remove(old);
            }
        }
        String providerId = Render.str(body, "providerId");
        String specialtyId = Render.str(body, speedPass ? "topicDescription" : "onDemandSpecialtyId");
        if (providerId != null) {
            visit.addProperty("_providerId", req.store.require("providers", providerId, "provider").get("id").getAsString());
        }
        String practiceId;
        if (visit.has("_providerId")) {
            practiceId = Render.str(req.store.find("providers", Render.str(visit, "_providerId")), "_practiceId");
        } else if (specialtyId != null) {
            practiceId = Render.str(req.store.require("onDemandSpecialties", specialtyId, "on-demand specialty"), "_practiceId");
        } else {
            throw ApiError.invalid("providerId", "FIELD_REQUIRED");
        }
        String modality = Render.str(body, "modality");
        if (modality == null) {
            throw ApiError.invalid("modality", "FIELD_REQUIRED");
        }
        JsonObject practice = req.store.require("practices", practiceId, "practice");
        if (!modalities(practice).contains(modality)) {
            throw ApiError.invalid("modality", "FIELD_INVALID_VALUE");
        }
        if (!speedPass && previous == null) {
            for (JsonElement l : req.store.list("legalTexts")) {
                JsonObject text = l.getAsJsonObject();
                if ("VISIT_DISCLAIMER".equals(Render.str(text, "entityType")) && Render.bool(text, "required")
                        && !accepted(body, Render.str(text, "id"))) {
                    throw ApiError.invalid("legalTexts", "FIELD_REQUIRED");
                }
            }
        }
        visit.addProperty("id", forAppointment ? engagementId : req.store.newId("v"));
        visit.addProperty("_consumerId", Render.str(consumer, "id"));
        visit.addProperty("_practiceId", practiceId);
        visit.addProperty("_onDemandSpecialtyId", specialtyId);
        visit.addProperty("_created", System.currentTimeMillis());
        visit.addProperty("_costPolls", 0);
        visit.addProperty("disposition", "Unscheduled");
        visit.addProperty("finished", false);
        visit.addProperty("providerConnected", false);
        visit.add("modality", modality(modality));
        visit.addProperty("callback", Render.str(body, "callbackNumber"));
        visit.addProperty("sourceId", Render.str(body, "visitSourceId"));
        visit.add("consumerFeedbackQuestion", req.store.object("visitFeedbackQuestion").deepCopy());
        visit.add("invitedGuestEmails", new JsonArray());
        visit.addProperty("multiwayVideoEnabled", Render.bool(req.store.object("systemConfiguration"), "multipleVideoParticipantsEnabled"));
        JsonObject cost = quote(req, consumer, practiceId);
        JsonObject before = previous != null && !speedPass ? previous.getAsJsonObject("_cost") : null;
        cost.addProperty("hasCostChangedWithVisitTransfer", cost.has("_price") && before != null && before.has("_price")
                && cost.get("_price").getAsDouble() != before.get("_price").getAsDouble());
        if (forAppointment) {
            cost.addProperty("proposedCouponCode", Render.str(req.store.find("appointments", engagementId), "_proposedCouponCode"));
        }
        visit.add("_cost", cost);
        req.store.list("visits").add(visit);
        return Reply.data(render(req, visit));
    }

    /** A cost not yet calculated, of a visit at that practice: its price for the consumer's member type. */
    private static JsonObject quote(Request req, JsonObject consumer, String practiceId) {
        JsonObject cost = new JsonObject();
        JsonObject price = req.store.findBy("visitPrices", "practiceId", practiceId);
        if (price != null) {
            cost.addProperty("_price", price.get("HP".equals(Render.str(consumer, "memberType")) ? "hpCopay" : "amount").getAsDouble());
        }
        return cost;
    }

    /** Whether the request's legal texts hold that one as accepted. */
    private static boolean accepted(JsonObject body, String legalTextId) {
        if (body.has("legalTexts")) {
            for (JsonElement l : body.getAsJsonArray("legalTexts")) {
                JsonObject text = l.getAsJsonObject();
                if (text.has("id") && legalTextId.equals(Render.str(text.getAsJsonObject("id"), "encryptedId"))) {
                    return Render.bool(text, "accepted");
                }
            }
        }
        return false;
    }

    /** The cost is calculated by the second poll; a practice without a price fails. */
    private Reply cost(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        JsonObject cost = visit.getAsJsonObject("_cost");
        int polls = visit.get("_costPolls").getAsInt() + 1;
        visit.addProperty("_costPolls", polls);
        if (!cost.has("_price")) {
            cost.addProperty("costCalculationStatus", "FAILED");
        } else if (polls < 2 && !"FINISHED".equals(Render.str(cost, "costCalculationStatus"))) {
            cost.addProperty("costCalculationStatus", "CALCULATING");
        } else {
            price(req, cost);
        }
        return Reply.data(Render.plain(req, cost));
    }

    /** Sets the amounts of a calculated cost: the price less any coupon. */
    private static void price(Request req, JsonObject cost) {
        double amount = cost.get("_price").getAsDouble();
        JsonObject coupon = req.store.findBy("coupons", "code", Render.str(cost, "couponCode"));
        if (coupon != null) {
            amount = coupon.has("percentOff") ? amount * (100 - coupon.get("percentOff").getAsDouble()) / 100
                    : Math.max(0, amount - coupon.get("amountOff").getAsDouble());
        }
        cost.addProperty("costCalculationStatus", "FINISHED");
        cost.addProperty("expectedMemberCopayCost", amount);
        cost.addProperty("zeroCostVisit", amount == 0);
        cost.addProperty("totalCostWaived", coupon != null && amount == 0);
        cost.addProperty("canApplyCouponCode", coupon == null && amount > 0);
    }

    private Reply coupon(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        JsonObject cost = visit.getAsJsonObject("_cost");
        if (!"FINISHED".equals(Render.str(cost, "costCalculationStatus"))) {
            throw new ApiError(409, "VALIDATION_COST_NOT_CALCULATED", "the visit cost is not calculated yet");
        }
        if (Render.str(cost, "couponCode") != null) {
            throw ApiError.invalid("couponCode", "VALIDATION_COUPON_ALREADY_APPLIED");
        }
        String code = req.form("couponCode");
        for (JsonElement c : req.store.list("coupons")) {
            if (Render.str(c.getAsJsonObject(), "code").equalsIgnoreCase(String.valueOf(code))) {
                cost.addProperty("couponCode", Render.str(c.getAsJsonObject(), "code"));
                price(req, cost);
                return Reply.data(Render.plain(req, cost));
            }
        }
        throw ApiError.invalid("couponCode", "VALIDATION_INVALID_COUPON");
    }

    private Reply activeVisit(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.param("id"));
        JsonObject active = null;
        for (JsonElement e : req.store.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (Render.str(consumer, "id").equals(Render.str(v, "_consumerId")) && ACTIVE.contains(Render.str(v, "disposition"))) {
                active = v;
            }
        }
        if (active == null) {
            throw ApiError.notFound("active visit of consumer", req.param("id"));
        }
        return Reply.data(render(req, active));
    }

    /** The consumer's visits, newest first, within the dates, of the dispositions and source id asked for. */
    private Reply search(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.param("id"));
        long from = date(req.query("startDate"), Long.MIN_VALUE, false);
        long to = date(req.query("endDate"), Long.MAX_VALUE, true);
        List<String> dispositions = req.queryAll("dispositions");
        String sourceId = req.query("sourceId");
        int pageSize = req.query("pageSize") != null ? Integer.parseInt(req.query("pageSize")) : 10;
        JsonArray out = new JsonArray();
        List<JsonElement> visits = new ArrayList<>();
        req.store.list("visits").forEach(visits::add);
        visits.sort((a, b) -> Long.compare(b.getAsJsonObject().get("_created").getAsLong(), a.getAsJsonObject().get("_created").getAsLong()));
        for (JsonElement e : visits) {
            JsonObject v = e.getAsJsonObject();
            long created = v.get("_created").getAsLong();
            if (out.size() < pageSize && Render.str(consumer, "id").equals(Render.str(v, "_consumerId"))
                    && created >= from && created <= to
                    && (dispositions.isEmpty() || dispositions.contains(Render.str(v, "disposition")))
                    && (sourceId == null || sourceId.equals(Render.str(v, "sourceId")))) {
                out.add(render(req, v));
            }
        }
        return Reply.data(out);
    }

    /**
     * The UTC day of a Preconditions.formatDate string (SDKLocalDate.toDate puts the day in UTC) or
     * a plain day, as epoch milliseconds: its first, or for the end its last; none gives the default.
     */
    private static long date(String s, long none, boolean end) {
        if (s == null) {
            return none;
        }
        try {
            LocalDate day = s.length() > 10 ? OffsetDateTime.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
                    .atZoneSameInstant(ZoneOffset.UTC).toLocalDate() : LocalDate.parse(s);
            return day.plusDays(end ? 1 : 0).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() - (end ? 1 : 0);
        } catch (DateTimeParseException e) {
            throw ApiError.invalid("date", "FIELD_INVALID_FORMAT");
        }
    }

    /** The last completed visit for that specialty or provider, to repeat; 404 when there is none. */
    private Reply speedPass(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.param("id"));
        String specialtyId = req.query("onDemandSpecialtyId");
        String providerId = req.query("providerId");
        JsonObject last = null;
        for (JsonElement e : req.store.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (Render.str(consumer, "id").equals(Render.str(v, "_consumerId")) && "Completed".equals(Render.str(v, "disposition"))
                    && (specialtyId == null || specialtyId.equals(Render.str(v, "_onDemandSpecialtyId")))
                    && (providerId == null || providerId.equals(Render.str(v, "_providerId")))) {
                last = v;
            }
        }
        if (last == null) {
            throw new ApiError(404, "SPEED_PASS_NOT_ELIGIBLE", "no earlier visit to repeat");
        }
        return Reply.data(render(req, last));
    }

    // ---- the waiting room

    /** Puts the visit in its provider's waiting room. */
    private Reply start(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (!Render.str(visit, "id").equals(req.form("engagementId")) || !Render.str(visit, "_consumerId").equals(req.form("consumerId"))) {
            throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "engagementId and consumerId must be the visit's");
        }
        if (!"Unscheduled".equals(Render.str(visit, "disposition"))) {
            throw new ApiError(409, "VALIDATION_VISIT_ALREADY_STARTED", "the visit was started already");
        }
        if (!"FINISHED".equals(Render.str(visit.getAsJsonObject("_cost"), "costCalculationStatus"))) {
            throw new ApiError(409, "VALIDATION_COST_NOT_CALCULATED", "the visit cost is not calculated yet");
        }
        if (req.form("providerId") != null) {
            visit.addProperty("_providerId", req.store.require("providers", req.form("providerId"), "provider").get("id").getAsString());
        } else if (!visit.has("_providerId")) {
            throw ApiError.invalid("providerId", "FIELD_REQUIRED");
        }
        invite(req, visit, req.formAll("inviteEmails"));
        JsonObject consumer = req.store.find("consumers", Render.str(visit, "_consumerId"));
        String state = req.form("stateCode") != null ? req.form("stateCode")
                : Render.str(consumer.getAsJsonObject("legalResidence"), "code");
        visit.addProperty("_state", state);
        visit.addProperty("_askMe", "true".equals(req.form("askMe")));
        JsonObject provider = req.store.find("providers", Render.str(visit, "_providerId"));
        visit.addProperty("_ahead", waiting(req, provider));
        visit.addProperty("disposition", WAITING);
        JsonObject platform = new JsonObject();
        platform.addProperty("platformType", "CHAT".equals(Render.str(visit.getAsJsonObject("modality"), "modalityType"))
                ? "CHAT" : "PEXIP_RTC_VIDEO");
        visit.add("videoPlatform", platform);
        visit.add("_chat", new JsonArray());
        if (Render.str(provider, "textGreeting") != null) {
            addChat(visit, provider, false, Render.str(provider, "textGreeting"));
        }
        return Reply.empty();
    }

    /** Invitations for the visit's guests (at start, or during the visit: ConsoleArea), up to maxVideoInvites in all. */
    static void invite(Request req, JsonObject visit, List<String> emails) {
        if (visit.getAsJsonArray("invitedGuestEmails").size() + emails.size()
                > req.store.object("systemConfiguration").get("maxVideoInvites").getAsInt()) {
            throw ApiError.invalid("inviteEmails", "FIELD_INVALID_VALUE");
        }
        for (String email : emails) {
            JsonObject invitation = new JsonObject();
            invitation.addProperty("id", req.store.newId("inv"));
            invitation.addProperty("email", email);
            invitation.addProperty("launchParams", Store.newToken());
            // the link the invitation e-mail carries; the guest's app hands it to the SDK
            invitation.addProperty("launchUri", "telehealth://guest?features=VIDEO_INVITATION&encryptedParams="
                    + Render.str(invitation, "launchParams"));
            invitation.addProperty("_visitId", Render.str(visit, "id"));
            req.store.list("videoInvitations").add(invitation);
            visit.getAsJsonArray("invitedGuestEmails").add(email);
        }
    }

    /** Patients ahead in a provider's waiting room: the provider's own count and the visits waiting there. */
    private static int waiting(Request req, JsonObject provider) {
        int n = provider.has("waitingRoomCount") ? provider.get("waitingRoomCount").getAsInt() : 0;
        for (JsonElement e : req.store.list("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (WAITING.equals(Render.str(v, "disposition")) && Render.str(provider, "id").equals(Render.str(v, "_providerId"))) {
                n++;
            }
        }
        return n;
    }

    /** The visit's status; a visit in the waiting room moves on one step per poll. */
    private Reply poll(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (WAITING.equals(Render.str(visit, "disposition"))) {
            advance(req, visit);
        }
        advanceIvr(visit);
        return Reply.data(render(req, visit));
    }

    private void advance(Request req, JsonObject visit) {
        JsonObject provider = req.store.find("providers", Render.str(visit, "_providerId"));
        String state = Render.str(visit, "_state");
        if (Render.bool(visit, "_cancel")) {
            finish(req, visit, "MemberCanceled", "MEMBER_CANCEL");
            return;
        }
        if (!licensed(provider, state)) {
            JsonObject colleague = colleague(req, provider, state);
            if (colleague != null) {
                visit.addProperty("_manualTransferProviderId", Render.str(colleague, "id"));
                visit.addProperty("isProviderForManualTransferEligibleForQuickTransfer", true);
            }
            finish(req, visit, "Declined", colleague != null ? "PROVIDER_DECLINE_AND_TRANSFER" : "PROVIDER_DECLINE");
            return;
        }
        boolean available = FREE.equals(Render.str(provider, "visibility"));
        visit.remove("_suggestedProviderId");
        visit.remove("isSuggestedProviderEligibleForQuickTransfer");
        if (!available && !Render.bool(visit, "_suggestionDeclined") && !Render.bool(visit, "possibleFirstAvailableTransferAcceptedByMember")) {
            JsonObject colleague = colleague(req, provider, state);
            if (visit.has("_snooze")) {
                visit.remove("_snooze");
            } else if (colleague != null && Render.bool(visit, "_askMe")) {
                visit.addProperty("_askMeProviderId", Render.str(colleague, "id"));
                visit.addProperty("suggestedProviderForAskMeTransfer", true);
                visit.addProperty("suggestedTransferType", "ASK_ME_TRANSFER");
            } else if (colleague != null) {
                visit.addProperty("_suggestedProviderId", Render.str(colleague, "id"));
                visit.addProperty("isSuggestedProviderEligibleForQuickTransfer", true);
            }
        }
        if (!visit.has("patientsAheadOfYou")) {
            visit.addProperty("patientsAheadOfYou", visit.get("_ahead").getAsInt());
        } else if (visit.get("patientsAheadOfYou").getAsInt() > 0) {
            visit.addProperty("patientsAheadOfYou", visit.get("patientsAheadOfYou").getAsInt() - 1);
        } else if (available && Render.bool(visit, "isVideoCallbackActive")) {
            visit.addProperty("isVideoCallbackReturnInitiated", true);
        } else if (available) {
            visit.addProperty("providerConnected", true);
            visit.addProperty("_providerJoined", true);
            visit.addProperty("disposition", "InProgress");
            visit.remove("patientsAheadOfYou");
            provider.addProperty("visibility", BUSY);
        }
    }

    /** Ends the visit; its provider, if in it, is free again. */
    private static void finish(Request req, JsonObject visit, String disposition, String endReason) {
        if ("InProgress".equals(Render.str(visit, "disposition"))) {
            req.store.find("providers", Render.str(visit, "_providerId")).addProperty("visibility", FREE);
        }
        visit.addProperty("disposition", disposition);
        visit.addProperty("endReason", endReason);
        visit.addProperty("finished", true);
        visit.addProperty("providerConnected", false);
        visit.remove("patientsAheadOfYou");
    }

    private static boolean licensed(JsonObject provider, String state) {
        return state == null || !provider.has("statesLicensedIn")
                || provider.getAsJsonArray("statesLicensedIn").contains(new JsonPrimitive(state));
    }

    /** An available provider of the same practice licensed in the state, other than this one. */
    private static JsonObject colleague(Request req, JsonObject provider, String state) {
        for (JsonElement e : req.store.list("providers")) {
            JsonObject p = e.getAsJsonObject();
            if (p != provider && Render.str(provider, "_practiceId").equals(Render.str(p, "_practiceId"))
                    && FREE.equals(Render.str(p, "visibility")) && licensed(p, state)) {
                return p;
            }
        }
        return null;
    }

    private Reply cancel(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (Render.bool(visit, "finished")) {
            throw new ApiError(409, "VALIDATION_VISIT_FINISHED", "the visit has ended");
        }
        if ("Unscheduled".equals(Render.str(visit, "disposition"))) {
            finish(req, visit, "MemberCanceled", "MEMBER_CANCEL");
        } else {
            visit.addProperty("_cancel", true);
        }
        return Reply.empty();
    }

    private Reply end(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (!Render.bool(visit, "finished")) {
            finish(req, visit, Render.bool(visit, "_providerJoined") ? "Completed" : "MemberCanceled", "MEMBER_END");
        }
        return Reply.empty();
    }

    private Reply chat(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        String message = req.form("message");
        if (!visit.has("_chat") || Render.bool(visit, "finished")) {
            throw new ApiError(409, "VALIDATION_CHAT_NOT_AVAILABLE", "the visit has no chat");
        }
        if (message == null || message.isEmpty()) {
            throw ApiError.invalid("message", "FIELD_REQUIRED");
        }
        addChat(visit, req.store.find("consumers", Render.str(visit, "_consumerId")), true, message);
        return Reply.data(chatReport(visit, req.form("lastChatOrdinal")));
    }

    private static void addChat(JsonObject visit, JsonObject from, boolean member, String message) {
        JsonArray chat = visit.getAsJsonArray("_chat");
        JsonObject item = new JsonObject();
        item.addProperty("ordinal", chat.size() + 1);
        item.addProperty("timeStamp", System.currentTimeMillis());
        item.addProperty("isSelf", member);
        item.addProperty("userType", member ? "MEMBER" : "PROVIDER");
        item.addProperty("messageType", "TEXT");
        item.addProperty("firstName", Render.str(from, "firstName"));
        item.addProperty("lastName", Render.str(from, "lastName"));
        item.addProperty("fullName", Render.str(from, "firstName") + " " + Render.str(from, "lastName"));
        item.addProperty("message", Base64.getUrlEncoder().withoutPadding().encodeToString(message.getBytes(StandardCharsets.UTF_8)));
        chat.add(item);
    }

    /** The chat lines after the ordinal the client has. */
    private static JsonObject chatReport(JsonObject visit, String after) {
        JsonArray chat = visit.getAsJsonArray("_chat");
        long from = after != null ? Long.parseLong(after) : 0;
        JsonObject report = new JsonObject();
        JsonArray items = new JsonArray();
        for (JsonElement e : chat) {
            if (e.getAsJsonObject().get("ordinal").getAsLong() > from) {
                items.add(e.deepCopy());
            }
        }
        report.addProperty("lastOrdinal", chat.size());
        report.add("chatItems", items);
        return report;
    }

    private Reply alerts(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        JsonObject alerts = new JsonObject();
        alerts.addProperty("mobileNumber", phone(req.form("mobileNumber"), "mobileNumber"));
        alerts.addProperty("textNotification", "true".equals(req.form("textNotification")));
        alerts.addProperty("emailNotification", "true".equals(req.form("emailNotification")));
        visit.add("_alerts", alerts);
        return Reply.empty();
    }

    /** Ten digits, from a number written with or without separators. */
    private static String phone(String number, String field) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            throw ApiError.invalid(field, "FIELD_REQUIRED");
        }
        if (digits.length() != 10) {
            throw ApiError.invalid(field, "FIELD_INVALID_FORMAT");
        }
        return digits;
    }

    /** The provider calls back on this phone instead of joining the video. */
    private Reply videoCallback(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        visit.addProperty("_videoCallbackNumber", phone(Render.str(req.json(), "mobilePhoneNumber"), "mobilePhoneNumber"));
        visit.addProperty("isVideoCallbackActive", true);
        return Reply.empty();
    }

    // ---- transfers

    /** Ends this visit for a transfer to the suggested provider; 409 (with the visit) when that one is taken. */
    private Reply acceptTransfer(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        String suggested = Render.str(visit, "_suggestedProviderId");
        if (suggested == null) {
            throw new ApiError(400, "VALIDATION_NO_TRANSFER", "no transfer is suggested");
        }
        JsonObject provider = req.store.find("providers", suggested);
        if (!FREE.equals(Render.str(provider, "visibility"))) {
            JsonObject colleague = colleague(req, req.store.find("providers", Render.str(visit, "_providerId")), Render.str(visit, "_state"));
            visit.remove("_suggestedProviderId");
            if (colleague != null) {
                visit.addProperty("_suggestedProviderId", Render.str(colleague, "id"));
            }
            JsonObject body = new JsonObject();
            body.add("data", render(req, visit));
            return Reply.json(409, body);
        }
        finish(req, visit, "MemberCanceled", "MEMBER_TRANSFER");
        return Reply.data(render(req, visit));
    }

    private Reply declineTransfer(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        visit.remove("_suggestedProviderId");
        visit.remove("suggestedProviderForAskMeTransfer");
        if ("true".equals(req.form("temporaryDecline"))) {
            visit.addProperty("_snooze", true);
        } else {
            visit.addProperty("_suggestionDeclined", true);
        }
        return Reply.empty();
    }

    /** The first-available suggestion taken: the colleague becomes the visit's provider. */
    private Reply acceptAskMe(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (!Render.bool(visit, "suggestedProviderForAskMeTransfer") || !Render.str(visit, "id").equals(req.form("engagementId"))) {
            throw new ApiError(400, "VALIDATION_NO_TRANSFER", "no first-available suggestion for this visit");
        }
        JsonObject provider = req.store.find("providers", Render.str(visit, "_askMeProviderId"));
        visit.addProperty("_providerId", Render.str(provider, "id"));
        visit.addProperty("suggestedProviderForAskMeTransfer", false);
        visit.addProperty("possibleFirstAvailableTransferAcceptedByMember", true);
        visit.addProperty("patientsAheadOfYou", waiting(req, provider) - 1);
        return Reply.empty();
    }

    // ---- IVR (the provider's phone call to the consumer)

    private Reply ivrRequestCall(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.form("consumerId"));
        req.store.require("providers", req.form("providerId"), "provider");
        JsonObject call = new JsonObject();
        call.addProperty("consumerId", Render.str(consumer, "id"));
        call.addProperty("providerId", req.form("providerId"));
        call.addProperty("callbackNumber", phone(req.form("callbackNumber") != null ? req.form("callbackNumber")
                : Render.str(consumer, "phone"), "callbackNumber"));
        req.store.list("ivrRequests").add(call);
        return Reply.empty();
    }

    private Reply ivr(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if ("true".equals(req.form("cancel"))) {
            return cancelIvr(req);
        }
        boolean retry = "true".equals(req.form("retry"));
        if (retry != Render.bool(visit, "hasMemberInitiatedIVR")) {
            throw new ApiError(400, "VALIDATION_IVR", retry ? "no IVR call to retry" : "an IVR call was made already; retry it");
        }
        String number = Render.str(visit, "callback") != null ? Render.str(visit, "callback")
                : Render.str(req.store.find("consumers", Render.str(visit, "_consumerId")), "phone");
        visit.addProperty("_ivrNumber", number);
        visit.addProperty("hasMemberInitiatedIVR", true);
        visit.addProperty("memberInitiatedIVRStatus", "IVR_REQUESTED");
        visit.addProperty("ivrRetryCount", retry ? visit.get("ivrRetryCount").getAsInt() + 1 : 0);
        return Reply.empty();
    }

    private Reply cancelIvr(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (Render.bool(visit, "hasMemberInitiatedIVR")) {
            visit.addProperty("memberInitiatedIVRStatus", "IVR_CANCELED");
        }
        return Reply.empty();
    }

    /** Requested, then calling the member, then connected (failed without a number to call). */
    private static void advanceIvr(JsonObject visit) {
        String status = Render.str(visit, "memberInitiatedIVRStatus");
        if ("IVR_REQUESTED".equals(status)) {
            visit.addProperty("memberInitiatedIVRStatus", "IVR_CALLING_MEMBER");
        } else if ("IVR_CALLING_MEMBER".equals(status)) {
            visit.addProperty("memberInitiatedIVRStatus", Render.str(visit, "_ivrNumber") != null ? "IVR_CONNECTED" : "IVR_MEMBER_FAILED");
        }
    }

    // ---- after the visit

    private Reply summary(Request req) {
        JsonObject visit = ended(req);
        JsonObject summary = new JsonObject();
        summary.add("engagementId", Render.id(Render.str(visit, "id")));
        summary.add("cost", Render.plain(req, visit.getAsJsonObject("_cost")));
        summary.add("assignedProvider", Render.entity(req, "provider", req.store.find("providers", Render.str(visit, "_providerId"))));
        summary.add("member", Render.entity(req, "consumer", req.store.find("consumers", Render.str(visit, "_consumerId"))));
        summary.addProperty("practiceName", Render.str(req.store.find("practices", Render.str(visit, "_practiceId")), "name"));
        for (String key : new String[] {"endReason", "disposition", "modality", "consumerFeedbackQuestion", "multiwayVideoEnabled"}) {
            summary.add(key, Render.plain(req, visit.get(key)));
        }
        summary.add("videoInviteEmails", visit.get("invitedGuestEmails").deepCopy());
        return Reply.data(summary);
    }

    /** A visit the provider took part in and that has ended: the wrap-up calls need one. */
    private JsonObject ended(Request req) {
        JsonObject visit = visit(req, req.param("id"));
        if (!Render.bool(visit, "finished") || !Render.bool(visit, "_providerJoined")) {
            throw new ApiError(409, "VALIDATION_VISIT_NOT_FINISHED", "the visit with the provider has not ended");
        }
        return visit;
    }

    private Reply ratings(Request req) {
        JsonObject visit = ended(req);
        JsonObject ratings = new JsonObject();
        ratings.addProperty("providerRating", score(req.form("providerRating"), "providerRating", 5));
        ratings.addProperty("visitRating", score(req.form("visitRating"), "visitRating", 5));
        visit.add("_ratings", ratings);
        return Reply.empty();
    }

    private Reply nps(Request req) {
        JsonObject visit = ended(req);
        JsonObject nps = new JsonObject();
        nps.addProperty("netPromoterScore", score(req.form("netPromoterScore"), "netPromoterScore", 10));
        nps.addProperty("feedback", req.form("feedback"));
        visit.add("_nps", nps);
        return Reply.empty();
    }

    private static int score(String value, String field, int max) {
        try {
            int score = Integer.parseInt(String.valueOf(value));
            if (score >= 0 && score <= max) {
                return score;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw ApiError.invalid(field, "FIELD_INVALID_VALUE");
    }

    /** The answer to the visit's feedback question, one of its options. */
    private Reply feedback(Request req) {
        JsonObject visit = ended(req);
        JsonObject question = visit.getAsJsonObject("consumerFeedbackQuestion");
        if (!Render.str(question, "questionText").equals(req.form("questionText"))) {
            throw ApiError.invalid("questionText", "FIELD_INVALID_VALUE");
        }
        if (!question.getAsJsonArray("responseOptions").contains(new JsonPrimitive(String.valueOf(req.form("questionAnswer"))))) {
            throw ApiError.invalid("questionAnswer", "FIELD_INVALID_VALUE");
        }
        visit.addProperty("_feedbackAnswer", req.form("questionAnswer"));
        return Reply.empty();
    }

    /** E-mails the visit report: to the addresses, the copies and, if asked, the consumer. */
    private Reply report(Request req) {
        JsonObject visit = ended(req);
        JsonArray to = new JsonArray();
        req.formAll("emails").forEach(to::add);
        if ("true".equals(req.form("addSelf"))) {
            to.add(Render.str(req.store.find("consumers", Render.str(visit, "_consumerId")), "email"));
        }
        JsonArray cc = new JsonArray();
        req.formAll("ccRecipients").forEach(cc::add);
        for (JsonElement e : to) {
            if (e.isJsonNull() || !e.getAsString().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw ApiError.invalid("emails", "FIELD_INVALID_FORMAT");
            }
        }
        if (to.size() == 0) {
            throw ApiError.invalid("emails", "FIELD_REQUIRED");
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("visitId", Render.str(visit, "id"));
        sent.add("to", to);
        sent.add("cc", cc);
        req.store.list("visitReportsSent").add(sent);
        return Reply.empty();
    }

    // ---- first-available matchmaking

    /**
     * Matched at once when a licensed provider of the specialty is free with nobody waiting; else the
     * online candidates (free ones first, fewer waiting first) are contacted through the status polls.
     */
    private Reply startMatchmaking(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.param("id"));
        JsonObject body = req.json();
        JsonObject specialty = req.store.require("onDemandSpecialties", Render.str(body, "onDemandSpecialtyId"), "on-demand specialty");
        String practiceId = Render.str(body, "practiceId") != null ? Render.str(body, "practiceId") : Render.str(specialty, "_practiceId");
        List<String> types = new ArrayList<>();
        if (body.has("providerTypes") && body.get("providerTypes").isJsonArray()) {
            for (JsonElement t : body.getAsJsonArray("providerTypes")) {
                types.add(Render.str(t.getAsJsonObject(), "key"));
            }
        }
        String state = Render.str(consumer.getAsJsonObject("legalResidence"), "code");
        List<JsonObject> candidates = new ArrayList<>();
        for (JsonElement e : req.store.list("providers")) {
            JsonObject p = e.getAsJsonObject();
            if (practiceId.equals(Render.str(p, "_practiceId")) && (types.isEmpty() || types.contains(Render.str(p, "_type")))
                    && licensed(p, state) && !"OFFLINE".equals(Render.str(p, "visibility"))) {
                candidates.add(p);
            }
        }
        candidates.sort((a, b) -> Integer.compare(rank(req, a), rank(req, b)));
        removeMatchmaking(req, Render.str(consumer, "id"));
        if (!candidates.isEmpty() && rank(req, candidates.get(0)) == 0) {
            return Reply.data(matchStatus(req, "PROVIDER_ACCEPTED", candidates.get(0)));
        }
        JsonObject request = new JsonObject();
        request.addProperty("consumerId", Render.str(consumer, "id"));
        JsonArray ids = new JsonArray();
        candidates.forEach(p -> ids.add(Render.str(p, "id")));
        request.add("candidates", ids);
        req.store.list("matchmakingRequests").add(request);
        return Reply.empty();
    }

    /** 0 for a free provider with nobody waiting; free ones before busy ones, fewer waiting first. */
    private static int rank(Request req, JsonObject provider) {
        return (FREE.equals(Render.str(provider, "visibility")) ? 0 : 1000) + waiting(req, provider);
    }

    /**
     * Contacts the candidates in turn; one that is online accepts on the next poll, a busy one or one
     * with patients waiting asking the consumer to confirm; one gone offline meanwhile declines.
     */
    private Reply matchmakingStatus(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req, req.param("id"));
        JsonObject request = req.store.findBy("matchmakingRequests", "consumerId", Render.str(consumer, "id"));
        if (request == null) {
            throw new ApiError(410, "MATCHMAKING_REQUEST_GONE", "no matchmaking request is open");
        }
        JsonArray candidates = request.getAsJsonArray("candidates");
        while (candidates.size() > 0) {
            JsonObject provider = req.store.find("providers", candidates.get(0).getAsString());
            if (!Render.bool(request, "contacted")) {
                request.addProperty("contacted", true);
                return Reply.data(matchStatus(req, "CONTACTING_PROVIDER", provider));
            }
            if (!"OFFLINE".equals(Render.str(provider, "visibility"))) {
                req.store.list("matchmakingRequests").remove(request);
                return Reply.data(matchStatus(req, "PROVIDER_ACCEPTED", provider));
            }
            candidates.remove(0);
            request.addProperty("contacted", false);
        }
        req.store.list("matchmakingRequests").remove(request);
        return Reply.data(matchStatus(req, "PROVIDER_LIST_EXHAUSTED", null));
    }

    private static JsonObject matchStatus(Request req, String status, JsonObject provider) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (provider != null) {
            o.add("provider", Render.entity(req, "provider", provider));
        }
        o.addProperty("requiresConfirmation", provider != null && rank(req, provider) > 0);
        return o;
    }

    private Reply cancelMatchmaking(Request req) {
        removeMatchmaking(req, Render.str(ConsumerArea.consumer(req, req.param("id")), "id"));
        return Reply.empty();
    }

    private static void removeMatchmaking(Request req, String consumerId) {
        for (Iterator<JsonElement> it = req.store.list("matchmakingRequests").iterator(); it.hasNext(); ) {
            if (consumerId.equals(Render.str(it.next().getAsJsonObject(), "consumerId"))) {
                it.remove();
            }
        }
    }

    // ---- guests

    /** A guest joins with the launch parameters of an invitation (anonymous call). */
    private Reply createParticipant(Request req) {
        req.requireApiKey();
        JsonObject invitation = req.store.findBy("videoInvitations", "launchParams", req.form("launchParams"));
        if (invitation == null) {
            throw new ApiError(404, "VIDEO_INVITATION_NOT_FOUND", "no invitation for these launch parameters");
        }
        JsonObject participant = new JsonObject();
        participant.addProperty("id", req.store.newId("vp"));
        participant.addProperty("_visitId", Render.str(invitation, "_visitId"));
        participant.addProperty("firstName", required(req.form("firstName"), "firstName"));
        participant.addProperty("lastName", required(req.form("lastName"), "lastName"));
        req.store.list("videoParticipants").add(participant);
        return Reply.data(participant(req, participant));
    }

    private Reply participant(Request req) {
        req.requireApiKey();
        return Reply.data(participant(req, req.store.require("videoParticipants", req.param("id"), "video participant")));
    }

    /** Waiting until the provider joins the visit, Started while it runs, then Ended (Cancelled if it never ran). */
    private static JsonObject participant(Request req, JsonObject participant) {
        JsonObject visit = req.store.find("visits", Render.str(participant, "_visitId"));
        JsonObject out = new JsonObject();
        out.addProperty("href", req.link("videoParticipants/" + Render.str(participant, "id")));
        out.addProperty("status", Render.bool(visit, "finished") ? (Render.bool(visit, "_providerJoined") ? "Ended" : "Cancelled")
                : "InProgress".equals(Render.str(visit, "disposition")) ? "Started" : "Waiting");
        out.add("videoPlatform", visit.get("videoPlatform").deepCopy());
        return out;
    }

    private static String required(String value, String field) {
        if (value == null || value.trim().isEmpty()) {
            throw ApiError.invalid(field, "FIELD_REQUIRED");
        }
        return value;
    }

    // ---- shared

    /** A visit of the user's own consumers. */
    static JsonObject visit(Request req, String id) {
        JsonObject visit = req.store.require("visits", id, "visit");
        ConsumerArea.consumer(req, Render.str(visit, "_consumerId"));
        return visit;
    }

    private static List<String> modalities(JsonObject practice) {
        List<String> types = new ArrayList<>();
        practice.getAsJsonArray("availableModalities").forEach(m -> types.add(Render.str(m.getAsJsonObject(), "modalityType")));
        return types;
    }

    private static JsonObject modality(String type) {
        JsonObject m = new JsonObject();
        m.addProperty("modalityType", type);
        return m;
    }

    /** The visit as the SDK reads it: its people, its cost once calculated, its chat, its links. */
    static JsonObject render(Request req, JsonObject visit) {
        JsonObject out = Render.entity(req, "visit", visit);
        out.add("member", Render.entity(req, "consumer", req.store.find("consumers", Render.str(visit, "_consumerId"))));
        String[][] providers = {{"_providerId", "assignedProvider"}, {"_suggestedProviderId", "suggestedProviderForTransfer"},
                {"_manualTransferProviderId", "providerForManualTransfer"}};
        for (String[] p : providers) {
            if (Render.str(visit, p[0]) != null) {
                out.add(p[1], Render.entity(req, "provider", req.store.find("providers", Render.str(visit, p[0]))));
            }
        }
        JsonObject cost = visit.getAsJsonObject("_cost");
        if ("FINISHED".equals(Render.str(cost, "costCalculationStatus"))) {
            out.add("visitCost", Render.plain(req, cost));
        }
        if (visit.has("_chat") && visit.getAsJsonArray("_chat").size() > 0) {
            out.add("chatReport", chatReport(visit, req.query("lastChatOrdinal")));
        }
        return out;
    }
}
