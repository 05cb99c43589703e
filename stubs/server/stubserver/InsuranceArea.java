/*
 * Stand-in for the telehealth REST server (see StubServer): the consumer's insurance subscription
 * (ConsumerAPI, InsuranceManager) and the health plans' card images. An update that does not
 * ignore eligibility checks is not stored at once: it starts an eligibility check (collection
 * "eligibilityChecks") and answers with its request id and status link; the check is pending on
 * its first poll and completed from the second, found eligible when the plan's roster ("_members"
 * of the health plan) lists the subscriber id with the subscriber's last name. The update resent
 * with the id of an eligible check is stored. A consumer's subscription (collection
 * "subscriptions", by "_consumerId") is also rendered in the consumer under "subscription".
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Base64;

/**
 * Routes wire the consumer's insurance reads and writes, eligibility polling and plan card images,
 * and linkers add the insurance link, the rendered subscription and any card-image link to
 * consumer and plan JSON. The update first requires memberId to equal the consumer's id. It then
 * deletes the subscription when healthPlanId is absent, or builds one through check and either
 * stores it, opens a check, or accepts a resend only if the completed, error-free check holds an
 * identical subscription, so any changed field is refused. Storing replaces the consumer's earlier
 * record and stamps startDate at today's UTC midnight.
 */
final class InsuranceArea implements StubServer.Area {

    /** A 1x1 PNG, the card image of every plan that has one. */
    private static final byte[] CARD_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final int POLLS_UNTIL_DONE = 2;

    @Override
    public void register(StubServer s) {
        s.route("GET", "consumers/{id}/insurance", req -> Reply.data(subscriptionOf(req, ConsumerArea.consumer(req))));
        s.route("PUT", "consumers/{id}/insurance", this::update);
        s.route("GET", "eligibilityChecks/{id}", this::status);
        s.route("GET", "healthPlans/{id}/cardImage", this::cardImage);
        s.linker("consumer", (req, src, out) -> {
            Render.link(out, "insurance", req.link("consumers/" + Render.str(src, "id") + "/insurance"));
            JsonElement subscription = subscriptionOf(req, src);
            if (!subscription.isJsonNull()) {
                out.add("subscription", subscription);
            }
        });
        s.linker("healthPlan", (req, src, out) -> {
            if (Render.bool(src, "_cardImage")) {
                Render.link(out, "cardImage", req.link("healthPlans/" + Render.str(src, "id") + "/cardImage"));
            }
        });
    }

    private Reply update(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req);
        String consumerId = Render.str(consumer, "id");
        if (!consumerId.equals(req.form("memberId"))) {
            throw ApiError.invalid("memberId", "FIELD_INVALID_VALUE");
        }
        JsonObject stored = req.store.findBy("subscriptions", "_consumerId", consumerId);
        if (req.form("healthPlanId") == null) {
            req.store.list("subscriptions").remove(stored);
            return Reply.data(JsonNull.INSTANCE);
        }
        JsonObject subscription = check(req, consumerId);
        if ("true".equals(req.form("ignoreEligibilityChecks"))) {
            return Reply.data(store(req, stored, subscription));
        }
        String requestId = req.form("eligibilityRequestId");
        if (requestId == null) {
            JsonObject check = new JsonObject();
            check.addProperty("id", req.store.newId("elig"));
            check.addProperty("_consumerId", consumerId);
            check.add("_subscription", subscription);
            check.addProperty("_polls", 0);
            req.store.list("eligibilityChecks").add(check);
            JsonObject response = new JsonObject();
            response.addProperty("eligibilityRequestId", Render.str(check, "id"));
            response.addProperty("eligibilityCheckRequired", true);
            Render.link(response, "status", req.link("eligibilityChecks/" + Render.str(check, "id")));
            JsonObject out = render(req, subscription);
            out.add("eligibilityResponse", response);
            return Reply.data(out);
        }
        JsonObject check = req.store.find("eligibilityChecks", requestId);
        if (check == null || !consumerId.equals(Render.str(check, "_consumerId")) || !Render.bool(check, "completed")
                || Render.str(check, "errorReason") != null || !check.get("_subscription").equals(subscription)) {
            throw ApiError.invalid("eligibilityRequestId", "FIELD_INVALID_VALUE");
        }
        return Reply.data(store(req, stored, subscription));
    }

    /** An eligibility check: pending until polled POLLS_UNTIL_DONE times, then its result. */
    private Reply status(Request req) {
        JsonObject check = req.store.require("eligibilityChecks", req.param("id"), "eligibility check");
        ConsumerArea.consumer(req, Render.str(check, "_consumerId"));
        int polls = check.get("_polls").getAsInt() + 1;
        check.addProperty("_polls", polls);
        if (polls >= POLLS_UNTIL_DONE && !Render.bool(check, "completed")) {
            JsonObject s = check.getAsJsonObject("_subscription");
            JsonObject plan = req.store.find("healthPlans", Render.str(s, "_healthPlanId"));
            String lastName = Render.str(s, "relationshipToSubscriberCode").equals("1")
                    ? Render.str(req.store.find("consumers", Render.str(check, "_consumerId")), "lastName")
                    : Render.str(s, "primarySubscriberLastName");
            boolean listed = false;
            if (plan.has("_members")) {
                for (JsonElement e : plan.getAsJsonArray("_members")) {
                    JsonObject m = e.getAsJsonObject();
                    listed |= Render.str(m, "subscriberId").equals(Render.str(s, "subscriberId"))
                            && Render.str(m, "lastName").equalsIgnoreCase(String.valueOf(lastName));
                }
            }
            check.addProperty("completed", true);
            if (!listed) {
                check.addProperty("errorReason", "ELIGIBILITY_MEMBER_NOT_FOUND");
                check.addProperty("errorMessage", "The plan has no member with that subscriber id and name");
            }
        }
        return Reply.data(Render.plain(req, check));
    }

    private Reply cardImage(Request req) {
        JsonObject plan = req.store.require("healthPlans", req.param("id"), "health plan");
        if (!Render.bool(plan, "_cardImage")) {
            throw ApiError.notFound("card image of health plan", req.param("id"));
        }
        return Reply.file("image/png", CARD_PNG);
    }

    // ---- helpers

    /** The form's subscription fields, checked; kept in the server's form (ids and codes). */
    private static JsonObject check(Request req, String consumerId) {
        JsonObject plan = req.store.find("healthPlans", req.form("healthPlanId"));
        if (plan == null) {
            throw ApiError.invalid("healthPlanId", "FIELD_INVALID_VALUE");
        }
        String subscriberId = req.form("subscriberId");
        if (subscriberId == null || subscriberId.isEmpty()) {
            throw ApiError.invalid("subscriberId", "FIELD_REQUIRED");
        }
        String pattern = Render.str(plan.getAsJsonObject("payerInfo"), "subscriberIdPattern");
        if (pattern != null && !subscriberId.matches(pattern)) {
            throw ApiError.invalid("subscriberId", "FIELD_INVALID_FORMAT");
        }
        if (Render.bool(plan, "usesSuffix") && (req.form("subscriberSuffix") == null || req.form("subscriberSuffix").isEmpty())) {
            throw ApiError.invalid("subscriberSuffix", "FIELD_REQUIRED");
        }
        String code = req.form("relationshipCode");
        if (code == null) {
            throw ApiError.invalid("relationshipCode", "FIELD_REQUIRED");
        }
        if (req.store.findBy("relationships", "warehouseValue", code) == null) {
            throw ApiError.invalid("relationshipCode", "FIELD_INVALID_VALUE");
        }
        JsonObject s = new JsonObject();
        s.addProperty("_consumerId", consumerId);
        s.addProperty("_healthPlanId", Render.str(plan, "id"));
        s.addProperty("subscriberId", subscriberId);
        s.addProperty("subscriberSuffix", req.form("subscriberSuffix"));
        s.addProperty("relationshipToSubscriberCode", code);
        if (!"1".equals(code)) {
            for (String f : new String[]{"primarySubscriberFirstName", "primarySubscriberLastName", "primarySubscriberDob"}) {
                if (req.form(f) == null || req.form(f).isEmpty()) {
                    throw ApiError.invalid(f, "FIELD_REQUIRED");
                }
            }
            s.addProperty("primarySubscriberFirstName", req.form("primarySubscriberFirstName"));
            s.addProperty("primarySubscriberLastName", req.form("primarySubscriberLastName"));
            try {
                s.addProperty("primarySubscriberDateOfBirth", String.valueOf(LocalDate.parse(req.form("primarySubscriberDob"))
                        .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
            } catch (DateTimeParseException e) {
                throw ApiError.invalid("primarySubscriberDob", "FIELD_INVALID_FORMAT");
            }
        }
        return s;
    }

    private static JsonObject store(Request req, JsonObject stored, JsonObject subscription) {
        req.store.list("subscriptions").remove(stored);
        subscription.addProperty("startDate", String.valueOf(LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
        req.store.list("subscriptions").add(subscription);
        return render(req, subscription);
    }

    private static JsonElement subscriptionOf(Request req, JsonObject consumer) {
        JsonObject s = req.store.findBy("subscriptions", "_consumerId", Render.str(consumer, "id"));
        return s == null ? JsonNull.INSTANCE : render(req, s);
    }

    /** SubscriptionImpl's JSON: the plan and the relationship as objects. */
    private static JsonObject render(Request req, JsonObject s) {
        JsonObject out = Render.plain(req, s).getAsJsonObject();
        out.add("healthPlan", Render.entity(req, "healthPlan", req.store.find("healthPlans", Render.str(s, "_healthPlanId"))));
        out.add("relationshipToSubscriberCode", Render.plain(req,
                req.store.findBy("relationships", "warehouseValue", Render.str(s, "relationshipToSubscriberCode"))));
        return out;
    }
}
