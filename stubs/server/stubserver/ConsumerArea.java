/*
 * Stand-in for the telehealth REST server (see StubServer): the consumer's account (ConsumerAPI,
 * ConsumerService): enrollment and its completion, account recovery, the consumer's details and
 * their updates, legal residence, service keys, notifications, dependents and dependent access.
 * Enrolling makes an account that can log in (by password, or by its sdkUserAuthKey as mutual key
 * until a password is set); dependents keep their parent in "_parentId", consumers granted access
 * to a dependent in its "_proxyIds".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;

final class ConsumerArea implements StubServer.Area {

    /** Consumer links served here, by rel: path after consumers/{id}/. */
    private static final String[][] CONSUMER_LINKS = {
            {"dependents", "dependents"}, {"legalResidence", "legalResidence"}, {"serviceKey", "serviceKey"},
            {"notifications", "notifications"}, {"requestDependentAccess", "dependentAccess"},
            {"dependentAccessNotification", "dependentAccessRequests"}};

    @Override
    public void register(StubServer s) {
        s.route("POST", "consumers", this::enroll);
        s.route("GET", "consumers/exists", this::exists);
        s.route("POST", "consumers/recoverEmail", this::recoverEmail);
        s.route("POST", "consumers/resetPassword", this::resetPassword);
        s.route("POST", "accounts/{id}/completeEnrollment", this::completeEnrollment);
        s.route("PUT", "accounts/{id}/disclaimer", this::acceptDisclaimer);
        s.route("GET", "legalNotices/twoFactor", this::twoFactorNotice);
        s.route("GET", "consumers/{id}", req -> Reply.data(render(req, consumer(req))));
        s.route("PUT", "consumers/{id}", this::update);
        s.route("PUT", "consumers/{id}/legalResidence", this::legalResidence);
        s.route("POST", "consumers/{id}/serviceKey", this::serviceKey);
        s.route("GET", "consumers/{id}/notifications", this::notifications);
        s.route("POST", "dependents", this::enrollDependent);
        s.route("GET", "consumers/{id}/dependents", this::dependents);
        s.route("POST", "consumers/{id}/dependentAccess", this::requestAccess);
        s.route("GET", "consumers/{id}/dependentAccessRequests", this::accessRequests);
        s.route("POST", "dependentAccessRequests/{id}/accept", this::acceptAccess);
        s.route("POST", "dependentAccessRequests/{id}/decline", this::declineAccess);
        s.baseLink("enrollMember", "consumers");
        s.baseLink("memberSearch", "consumers/exists");
        s.baseLink("recoverEmail", "consumers/recoverEmail");
        s.baseLink("resetPassword", "consumers/resetPassword");
        s.baseLink("enrollmentDisclaimer", "legalTexts/lt-enrollment/text");
        s.baseLink("enrollDependent", "dependents");
        s.linker("consumer", (req, src, out) -> {
            String id = Render.str(src, "id");
            out.addProperty("href", req.link("consumers/" + id));
            for (String[] l : CONSUMER_LINKS) {
                Render.link(out, l[0], req.link("consumers/" + id + "/" + l[1]));
            }
            JsonArray proxies = new JsonArray();
            for (JsonElement c : req.store.list("consumers")) {
                if (isParentOf(c.getAsJsonObject(), src)) {
                    proxies.add(Render.plain(req, c));
                }
            }
            if (proxies.size() > 0) {
                out.add("proxies", proxies);
            }
            out.addProperty("dependentCount", dependentsOf(req, id).size());
            // The middle name as stored: updates send it under "middleInitial".
            if (out.has("middleInitial")) {
                out.add("middleName", out.get("middleInitial"));
            }
        });
        s.linker("authentication", (req, src, out) -> {
            JsonObject account = req.store.require("accounts", Render.str(src, "_accountId"), "account");
            out.addProperty("partiallySdkEnrolled", Render.bool(account, "partiallySdkEnrolled"));
            Render.link(out, "memberDetails", req.link("consumers/" + Render.str(src, "_consumerId")));
            Render.link(out, "anonymousLegalNotice", req.link("legalNotices/twoFactor"));
            if (Render.bool(account, "partiallySdkEnrolled")) {
                Render.link(out, "completeEnrollment", req.link("accounts/" + Render.str(account, "id") + "/completeEnrollment"));
            }
            if (Render.str(account, "outstandingDisclaimer") != null) {
                Render.link(out, "outstandingDisclaimer", req.link("accounts/" + Render.str(account, "id") + "/disclaimer"));
            }
        });
    }

    // ---- enrollment and recovery (anonymous: an accepted API key)

    private Reply enroll(Request req) {
        req.requireApiKey();
        JsonObject body = req.json();
        String email = Render.str(body, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.invalid("email", email == null ? "FIELD_REQUIRED" : "FIELD_INVALID_FORMAT");
        }
        if (account(req, email) != null) {
            throw ApiError.invalid("email", "FIELD_VALUE_NOT_UNIQUE");
        }
        if (!Render.bool(body, "acceptedMemberDisclaimer")) {
            throw ApiError.invalid("acceptedDisclaimer", "FIELD_INVALID_SELECTION");
        }
        JsonObject consumer = new JsonObject();
        consumer.addProperty("id", req.store.newId("c"));
        consumer.addProperty("memberType", "DTC");
        consumer.addProperty("enrolled", true);
        consumer.addProperty("eligibleForVisit", true);
        apply(req, consumer, body, true);
        consumer.add("legalResidence", legalResidenceState(req, Render.str(body, "currentLocationState")));
        String password = Render.str(body, "password");
        JsonObject account = new JsonObject();
        account.addProperty("id", req.store.newId("acct"));
        account.addProperty("username", email);
        account.addProperty("password", password == null ? "" : password);
        account.addProperty("mutualAuthKey", Render.str(body, "sdkUserAuthKey"));
        account.addProperty("twoFactor", "DISABLED");
        account.addProperty("consumerId", consumer.get("id").getAsString());
        account.addProperty("partiallySdkEnrolled", password == null || password.isEmpty());
        req.store.list("consumers").add(consumer);
        req.store.list("accounts").add(account);
        return Reply.empty();
    }

    private Reply exists(Request req) {
        req.requireApiKey();
        if (account(req, req.query("email")) == null) {
            throw ApiError.notFound("consumer with e-mail", req.query("email"));
        }
        return Reply.empty();
    }

    private Reply recoverEmail(Request req) {
        req.requireApiKey();
        JsonObject consumer = byNameAndDob(req, req.form("lastName"), req.form("dob"));
        String email = Render.str(consumer, "email");
        int at = email.indexOf('@');
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "FOUND");
        answer.addProperty("email", email.charAt(0) + "***" + email.substring(at));
        return Reply.data(answer);
    }

    /** Marks the account for a password reset when the e-mail and last name (and dob, when sent) fit. */
    private Reply resetPassword(Request req) {
        req.requireApiKey();
        JsonObject account = account(req, req.form("email"));
        JsonObject consumer = account == null ? null : req.store.find("consumers", Render.str(account, "consumerId"));
        if (consumer == null || !String.valueOf(req.form("lastName")).equalsIgnoreCase(Render.str(consumer, "lastName"))
                || (req.form("dob") != null && !String.valueOf(millis(req.form("dob"))).equals(Render.str(consumer, "dob")))) {
            throw ApiError.notFound("consumer", req.form("email"));
        }
        account.addProperty("passwordResetRequested", true);
        return Reply.empty();
    }

    /**
     * Sets the password of an account enrolled without one and logs it in. The SDK sends the chosen
     * password and its repetition as "username" and "password" (ConsumerService.newCompleteEnrollment);
     * newPassword and newUsername, when set, replace them.
     */
    private Reply completeEnrollment(Request req) {
        JsonObject body = req.json();
        String key = req.checkApiKey(Render.str(body, "sdkApiKey") != null ? Render.str(body, "sdkApiKey") : req.anonymousKey());
        JsonObject account = req.store.require("accounts", req.param("id"), "account");
        if (!Render.bool(account, "partiallySdkEnrolled")) {
            throw new ApiError(400, "VALIDATION_MALFORMED_REQUEST", "enrollment is already complete");
        }
        String password = Render.str(body, "newPassword") != null ? Render.str(body, "newPassword") : Render.str(body, "password");
        if (password == null || password.isEmpty()) {
            throw ApiError.invalid("password", "FIELD_REQUIRED");
        }
        if (Render.str(body, "newPassword") == null && !password.equals(Render.str(body, "username"))) {
            throw ApiError.invalid("password", "FIELD_VALUES_DO_NOT_MATCH");
        }
        String username = Render.str(body, "newUsername");
        if (username != null) {
            if (account(req, username) != null && account(req, username) != account) {
                throw ApiError.invalid("newUsername", "FIELD_VALUE_NOT_UNIQUE");
            }
            account.addProperty("username", username);
        }
        if (Render.str(body, "currentLocationState") != null) {
            req.store.require("consumers", Render.str(account, "consumerId"), "consumer")
                    .add("legalResidence", legalResidenceState(req, Render.str(body, "currentLocationState")));
        }
        account.addProperty("password", password);
        account.addProperty("partiallySdkEnrolled", false);
        return AuthenticationArea.login(req, req.store.newSession(account, key, Render.str(body, "deviceToken"), null), null);
    }

    private Reply acceptDisclaimer(Request req) {
        JsonObject account = req.requireAccount();
        if (!account.get("id").getAsString().equals(req.param("id"))) {
            throw ApiError.notFound("account", req.param("id"));
        }
        if (!"true".equals(req.form("accepted"))) {
            throw ApiError.invalid("accepted", "FIELD_INVALID_VALUE");
        }
        account.remove("outstandingDisclaimer");
        return Reply.empty();
    }

    /** The texts a user accepts for text-message verification codes: terms of use and privacy policy. */
    private Reply twoFactorNotice(Request req) {
        req.requireApiKey();
        StringBuilder text = new StringBuilder();
        for (String id : new String[]{"lt-2fa-terms", "lt-2fa-privacy"}) {
            text.append(text.length() > 0 ? "\n\n" : "").append(
                    Render.plain(req, req.store.require("legalTexts", id, "legal text").get("_text")).getAsString());
        }
        JsonObject body = new JsonObject();
        body.addProperty("body", text.toString());
        return Reply.data(body);
    }

    // ---- the logged-in consumer

    private Reply update(Request req) {
        JsonObject consumer = consumer(req);
        JsonObject body = req.json();
        JsonObject account = req.store.findBy("accounts", "consumerId", Render.str(consumer, "id"));
        String email = Render.str(body, "email");
        if (email != null && account != null && !email.equalsIgnoreCase(Render.str(account, "username"))) {
            if (account(req, email) != null) {
                throw ApiError.invalid("email", "FIELD_VALUE_NOT_UNIQUE");
            }
            account.addProperty("username", email);
        }
        apply(req, consumer, body, false);
        if (account != null && Render.str(body, "password") != null && !Render.str(body, "password").isEmpty()) {
            account.addProperty("password", Render.str(body, "password"));
        }
        return Reply.data(render(req, consumer));
    }

    private Reply legalResidence(Request req) {
        consumer(req).add("legalResidence", legalResidenceState(req, req.form("stateCode")));
        return Reply.empty();
    }

    /** A known service key adds its branding to the consumer. */
    private Reply serviceKey(Request req) {
        JsonObject consumer = consumer(req);
        JsonObject key = req.store.findBy("serviceKeys", "key", req.form("serviceKey"));
        if (key == null) {
            throw ApiError.invalid("serviceKey", "FIELD_INVALID_VALUE");
        }
        if (!consumer.has("brandings")) {
            consumer.add("brandings", new JsonArray());
        }
        if (!consumer.getAsJsonArray("brandings").contains(key.get("branding"))) {
            consumer.getAsJsonArray("brandings").add(key.get("branding"));
        }
        return Reply.empty();
    }

    /**
     * Counts for the consumer: dependent access requests waiting for them, their appointments
     * not cancelled (collection "appointments", keys "_consumerId", "_cancelled") and inbox
     * messages not deleted (collection "messages", keys "_recipientId", "_deletedByRecipient", "read").
     */
    private Reply notifications(Request req) {
        String id = Render.str(consumer(req), "id");
        JsonObject n = new JsonObject();
        n.addProperty("dependentAccessRequestCount", requestsFor(req, id).size());
        n.addProperty("appointmentCount", count(req, "appointments", "_consumerId", id, false));
        n.addProperty("totalInboxCount", count(req, "messages", "_recipientId", id, false));
        n.addProperty("unreadInboxCount", count(req, "messages", "_recipientId", id, true));
        n.addProperty("isTimeForNextAppointment", false);
        return Reply.data(n);
    }

    // ---- dependents

    private Reply enrollDependent(Request req) {
        JsonObject account = req.requireAccount();
        JsonObject body = req.json();
        String parentId = Render.str(body, "memberId") != null ? Render.str(body, "memberId") : Render.str(account, "consumerId");
        if (!parentId.equals(Render.str(account, "consumerId"))) {
            throw ApiError.notFound("consumer", parentId);
        }
        JsonObject dependent = new JsonObject();
        dependent.addProperty("id", req.store.newId("c"));
        dependent.addProperty("memberType", "DTC");
        dependent.addProperty("enrolled", true);
        dependent.addProperty("eligibleForVisit", true);
        dependent.addProperty("_parentId", parentId);
        apply(req, dependent, body, true);
        req.store.list("consumers").add(dependent);
        return Reply.data(render(req, dependent));
    }

    private Reply dependents(Request req) {
        JsonArray out = new JsonArray();
        for (JsonObject d : dependentsOf(req, Render.str(consumer(req), "id"))) {
            out.add(render(req, d));
        }
        return Reply.data(out);
    }

    /** Asks the consumer named hubName (e-mail or full name) for access to their dependents. */
    private Reply requestAccess(Request req) {
        JsonObject requester = consumer(req);
        String hubName = String.valueOf(req.form("hubName")).trim();
        JsonObject hub = null;
        for (JsonElement e : req.store.list("consumers")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("_parentId")) {
                continue;
            }
            String name = Render.str(c, "firstName") + " " + Render.str(c, "lastName");
            if (hubName.equalsIgnoreCase(Render.str(c, "email")) || hubName.equalsIgnoreCase(name)) {
                hub = c;
            }
        }
        if (hub == null || hub == requester) {
            throw ApiError.notFound("hub", hubName);
        }
        JsonArray dependentIds = new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonObject d : dependentsOf(req, Render.str(hub, "id"))) {
            dependentIds.add(d.get("id"));
            out.add(Render.plain(req, d));
        }
        JsonObject request = new JsonObject();
        request.addProperty("id", req.store.newId("dar"));
        request.addProperty("_requesterId", Render.str(requester, "id"));
        request.addProperty("_guardianId", Render.str(hub, "id"));
        request.add("_dependentIds", dependentIds);
        req.store.list("dependentAccessRequests").add(request);
        return Reply.data(out);
    }

    /** The oldest request waiting for this consumer's answer; null data when none waits. */
    private Reply accessRequests(Request req) {
        JsonObject guardian = consumer(req);
        java.util.List<JsonObject> waiting = requestsFor(req, Render.str(guardian, "id"));
        if (waiting.isEmpty()) {
            return Reply.data(JsonNull.INSTANCE);
        }
        JsonObject request = waiting.get(0);
        JsonObject answer = new JsonObject();
        answer.add("guardian", render(req, guardian));
        answer.add("requestor", render(req, req.store.require("consumers", Render.str(request, "_requesterId"), "consumer")));
        JsonArray dependents = new JsonArray();
        for (JsonElement id : request.getAsJsonArray("_dependentIds")) {
            dependents.add(render(req, req.store.require("consumers", id.getAsString(), "consumer")));
        }
        answer.add("dependents", dependents);
        String base = "dependentAccessRequests/" + Render.str(request, "id");
        Render.link(answer, "acceptDependentAccessRequest", req.link(base + "/accept"));
        Render.link(answer, "declineDependentAccessRequest", req.link(base + "/decline"));
        return Reply.data(answer);
    }

    /** Grants the requester access to the chosen dependents (each must be one the request named). */
    private Reply acceptAccess(Request req) {
        JsonObject request = ownRequest(req);
        for (String id : req.formAll("dependentIds")) {
            if (!request.getAsJsonArray("_dependentIds").contains(new JsonPrimitive(id))) {
                throw ApiError.invalid("dependentIds", "FIELD_INVALID_VALUE");
            }
        }
        for (String id : req.formAll("dependentIds")) {
            JsonObject dependent = req.store.require("consumers", id, "consumer");
            if (!dependent.has("_proxyIds")) {
                dependent.add("_proxyIds", new JsonArray());
            }
            dependent.getAsJsonArray("_proxyIds").add(request.get("_requesterId"));
        }
        req.store.list("dependentAccessRequests").remove(request);
        return Reply.empty();
    }

    private Reply declineAccess(Request req) {
        req.store.list("dependentAccessRequests").remove(ownRequest(req));
        return Reply.empty();
    }

    // ---- helpers

    /** The consumer of the path's {id}, when the logged-in user is that consumer or acts for them. */
    static JsonObject consumer(Request req) {
        return consumer(req, req.param("id"));
    }

    static JsonObject consumer(Request req, String id) {
        String own = Render.str(req.requireAccount(), "consumerId");
        JsonObject c = req.store.find("consumers", id);
        if (c == null || !(own.equals(id) || own.equals(Render.str(c, "_parentId"))
                || (c.has("_proxyIds") && c.getAsJsonArray("_proxyIds").contains(new JsonPrimitive(own))))) {
            throw ApiError.notFound("consumer", id);
        }
        return c;
    }

    static JsonObject render(Request req, JsonObject consumer) {
        return Render.entity(req, "consumer", consumer);
    }

    private static boolean isParentOf(JsonObject parent, JsonObject dependent) {
        JsonElement id = parent.get("id");
        return id.getAsString().equals(Render.str(dependent, "_parentId"))
                || (dependent.has("_proxyIds") && dependent.getAsJsonArray("_proxyIds").contains(id));
    }

    private static java.util.List<JsonObject> dependentsOf(Request req, String id) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        JsonObject parent = req.store.find("consumers", id);
        for (JsonElement e : req.store.list("consumers")) {
            if (parent != null && isParentOf(parent, e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static java.util.List<JsonObject> requestsFor(Request req, String guardianId) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : req.store.list("dependentAccessRequests")) {
            if (guardianId.equals(Render.str(e.getAsJsonObject(), "_guardianId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private static JsonObject ownRequest(Request req) {
        JsonObject request = req.store.require("dependentAccessRequests", req.param("id"), "dependent access request");
        if (!Render.str(request, "_guardianId").equals(Render.str(req.requireAccount(), "consumerId"))) {
            throw ApiError.notFound("dependent access request", req.param("id"));
        }
        return request;
    }

    private static int count(Request req, String collection, String key, String id, boolean unreadOnly) {
        int n = 0;
        for (JsonElement e : req.store.list(collection)) {
            if (id.equals(Render.str(e.getAsJsonObject(), key)) && !Render.bool(e.getAsJsonObject(), "_cancelled")
                    && !Render.bool(e.getAsJsonObject(), "_deletedByRecipient")
                    && !(unreadOnly && Render.bool(e.getAsJsonObject(), "read"))) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject account(Request req, String username) {
        for (JsonElement e : req.store.list("accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byNameAndDob(Request req, String lastName, String dob) {
        long millis = millis(dob);
        for (JsonElement e : req.store.list("consumers")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("_parentId") && String.valueOf(lastName).equalsIgnoreCase(Render.str(c, "lastName"))
                    && String.valueOf(millis).equals(Render.str(c, "dob"))) {
                return c;
            }
        }
        throw ApiError.notFound("consumer", lastName);
    }

    /** A state where consumers may have their legal residence. */
    private static JsonObject legalResidenceState(Request req, String code) {
        JsonObject state = req.store.findBy("states", "code", code);
        if (state == null || !Render.bool(state, "legalResidence")) {
            throw ApiError.invalid("currentLocationState", code == null ? "FIELD_REQUIRED" : "FIELD_INVALID_VALUE");
        }
        return Render.plain(req, state).getAsJsonObject();
    }

    /** "yyyy-MM-dd" as the epoch milliseconds of that day's start (UTC), the form consumers keep. */
    static long millis(String day) {
        try {
            return LocalDate.parse(String.valueOf(day)).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            throw ApiError.invalid("dob", "FIELD_INVALID_FORMAT");
        }
    }

    /**
     * Copies the fields of an enrollment or update (ConsumerEnrollmentImpl, ConsumerUpdateImpl,
     * DependentUpdateImpl) into a consumer; a new one must have names, dob and gender.
     */
    private static void apply(Request req, JsonObject consumer, JsonObject body, boolean isNew) {
        for (String f : isNew ? new String[]{"firstName", "lastName", "dob", "gender"} : new String[]{"firstName", "lastName"}) {
            if (Render.str(body, f) == null || Render.str(body, f).trim().isEmpty()) {
                throw ApiError.invalid(f, "FIELD_REQUIRED");
            }
        }
        copy(body, "firstName", consumer, "firstName");
        copy(body, "lastName", consumer, "lastName");
        copy(body, "middleInitial", consumer, "middleInitial");
        copy(body, "email", consumer, "email");
        copy(body, "gender", consumer, "genderEnum");
        copy(body, "phoneNumber", consumer, "phone");
        copy(body, "patientMrnId", consumer, "patientMrnId");
        copy(body, "sourceId", consumer, "sourceId");
        copy(body, "sdkUserId", consumer, "sdkUserId");
        if (body.has("preferredLocale") && body.get("preferredLocale").isJsonPrimitive()) {
            consumer.add("preferredLocale", body.get("preferredLocale"));
        }
        if (body.has("appointmentReminderTextsEnabled")) {
            consumer.add("appointmentReminderTextsEnabled", body.get("appointmentReminderTextsEnabled"));
        }
        if (body.has("brandings") && body.get("brandings").isJsonArray()) {
            consumer.add("brandings", body.get("brandings"));
        }
        if (Render.str(body, "dob") != null) {
            long dob = millis(Render.str(body, "dob"));
            if (dob > System.currentTimeMillis()) {
                throw ApiError.invalid("dob", "FIELD_INVALID_VALUE");
            }
            consumer.addProperty("dob", String.valueOf(dob));
        }
        String identity = Render.str(body, "genderIdentityKey");
        if (identity != null) {
            JsonObject known = req.store.findBy("genderIdentities", "genderKey", identity);
            if (known == null) {
                throw ApiError.invalid("genderIdentityKey", "FIELD_INVALID_VALUE");
            }
            consumer.add("genderIdentity", known.deepCopy());
        }
        if (Render.str(body, "address1") != null) {
            JsonObject address = new JsonObject();
            address.addProperty("address1", Render.str(body, "address1"));
            address.addProperty("address2", Render.str(body, "address2"));
            address.addProperty("city", Render.str(body, "city"));
            address.addProperty("zipCode", Render.str(body, "zipCode"));
            JsonObject state = req.store.findBy("states", "code", Render.str(body, "addressState"));
            if (state == null) {
                throw ApiError.invalid("address.state", "FIELD_INVALID_VALUE");
            }
            address.add("state", Render.plain(req, state));
            JsonObject country = req.store.findBy("countries", "code", Render.str(state, "_country"));
            address.add("country", Render.plain(req, country));
            consumer.add("address", address);
        }
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        if (from.has(key) && !from.get(key).isJsonNull()) {
            to.add(toKey, from.get(key));
        }
    }
}
