/*
 * Stand-in for the telehealth REST server (see StubServer): logging in (AuthenticationAPI) by user
 * name and password or by mutual-auth key, and two-factor authentication (setup, send a code,
 * validate it, trusted devices). Every login answer carries the user's token in the response
 * header X-Authentication-Token; while two-factor authentication is outstanding, that token serves
 * only the two-factor calls.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AuthenticationArea implements StubServer.Area {

    static final String TOKEN_HEADER = "X-Authentication-Token";

    @Override
    public void register(StubServer s) {
        s.route("POST", "auth/credentials", this::credentials);
        s.route("POST", "auth/mutual", this::mutual);
        s.route("POST", "auth/twoFactor/setup", this::setup);
        s.route("PUT", "auth/twoFactor/setup", req -> validate(req, "SETUP"));
        s.route("POST", "auth/twoFactor/code", this::sendCode);
        s.route("PUT", "auth/twoFactor/login", req -> validate(req, "LOGIN"));
        s.baseLink("userAuthWithCredentials", "auth/credentials");
        s.baseLink("mutualUserAuthWithKey", "auth/mutual");
    }

    private Reply credentials(Request req) {
        JsonObject body = req.json();
        String key = req.checkApiKey(Render.str(body, "clientKey"));
        String username = Render.str(body, "username");
        JsonObject account = null;
        for (JsonElement e : req.store.list("accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(username)) {
                account = e.getAsJsonObject();
            }
        }
        if (account == null || !account.get("password").getAsString().equals(Render.str(body, "password"))) {
            throw new ApiError(401, "AUTH_INVALID_CREDENTIALS", "user name or password not accepted");
        }
        String device = Render.str(body, "deviceToken");
        String pending = null;
        if ("REQUIRED".equals(Render.str(account, "twoFactor"))) {
            String trusted = req.store.trustedDevices.get(Render.str(body, "twoFactorTrustDeviceToken"));
            if (!(account.get("id").getAsString() + "|" + device).equals(trusted)) {
                pending = Render.str(account, "phone") == null ? "SETUP" : "LOGIN";
            }
        }
        return login(req, req.store.newSession(account, key, device, pending), null);
    }

    /** A partner system vouches for the user: no password and no second factor. */
    private Reply mutual(Request req) {
        String key = req.checkApiKey(req.form("clientKey"));
        JsonObject account = req.store.findBy("accounts", "mutualAuthKey", req.form("mutualAuthKey"));
        if (account == null) {
            throw new ApiError(401, "AUTH_INVALID_CREDENTIALS", "mutual authentication key not accepted");
        }
        return login(req, req.store.newSession(account, key, req.form("deviceToken"), null), null);
    }

    /** Takes the mobile number and texts it a code. */
    private Reply setup(Request req) {
        Store.Session s = pendingSession(req, "SETUP");
        JsonObject body = req.json();
        String digits = String.valueOf(Render.str(body, "mobileNumber")).replaceAll("[^0-9]", "");
        if (digits.length() != 10) {
            throw ApiError.invalid("mobileNumber", "FIELD_INVALID_FORMAT");
        }
        s.phone = digits;
        s.trustOnSetup = Render.bool(body, "trustDeviceOnSetup");
        send(req, s);
        return authentication(req, s, null);
    }

    private Reply sendCode(Request req) {
        Store.Session s = pendingSession(req, "LOGIN");
        s.phone = Render.str(req.store.require("accounts", s.accountId, "account"), "phone");
        send(req, s);
        return authentication(req, s, null);
    }

    /** A right code ends two-factor authentication with a new, full token. */
    private Reply validate(Request req, String action) {
        Store.Session s = pendingSession(req, action);
        JsonObject body = req.json();
        if (s.code == null) {
            throw new ApiError(400, "AUTH_TWO_FACTOR_NO_CODE_SENT", "no verification code was sent");
        }
        if (!s.code.equals(Render.str(body, "verificationCode"))) {
            throw new ApiError(401, "AUTH_TWO_FACTOR_CODE_INVALID", "verification code not accepted");
        }
        JsonObject account = req.store.require("accounts", s.accountId, "account");
        if (action.equals("SETUP")) {
            account.addProperty("phone", s.phone);
        }
        String trustToken = null;
        if (Render.bool(body, "trustDevice") || s.trustOnSetup) {
            trustToken = Store.newToken();
            req.store.trustedDevices.put(trustToken, s.accountId + "|" + s.deviceToken);
        }
        req.store.sessions.remove(s.token);
        return login(req, req.store.newSession(account, s.apiKey, s.deviceToken, null), trustToken);
    }

    private static Store.Session pendingSession(Request req, String action) {
        Store.Session s = req.requireSession();
        if (!action.equals(s.pendingAction)) {
            throw new ApiError(400, "AUTH_TWO_FACTOR_NOT_EXPECTED", "no two-factor " + action.toLowerCase() + " is outstanding");
        }
        return s;
    }

    private static void send(Request req, Store.Session s) {
        s.code = Store.newCode();
        req.store.sentCodes.put(s.phone, s.code);
        if (req.server.verbose) {
            System.out.println("text to " + s.phone + ": verification code " + s.code);
        }
    }

    static Reply login(Request req, Store.Session s, String trustToken) {
        return authentication(req, s, trustToken).header(TOKEN_HEADER, s.token);
    }

    /**
     * The Authentication the SDK reads. Linkers of kind "authentication" see the server keys
     * _accountId and _consumerId; the consumer ("member") and the outstanding disclaimer come only
     * once the user is fully authenticated.
     */
    private static Reply authentication(Request req, Store.Session s, String trustToken) {
        JsonObject account = req.store.require("accounts", s.accountId, "account");
        boolean full = s.pendingAction == null;
        JsonObject auth = new JsonObject();
        auth.addProperty("_accountId", s.accountId);
        auth.addProperty("_consumerId", Render.str(account, "consumerId"));
        auth.addProperty("fullyAuthenticated", full);
        auth.addProperty("partiallySdkEnrolled", Render.bool(account, "partiallySdkEnrolled"));
        auth.addProperty("isCredentialsSystemGenerated", Render.bool(account, "credentialsSystemGenerated"));
        if (full) {
            auth.add("member", Render.entity(req, "consumer",
                    req.store.require("consumers", Render.str(account, "consumerId"), "consumer")));
            String disclaimer = Render.str(account, "outstandingDisclaimer");
            if (disclaimer != null) {
                auth.add("outstandingDisclaimer", Render.entity(req, "legalText",
                        req.store.require("legalTexts", disclaimer, "legal text")));
            }
        }
        JsonObject twoFactor = new JsonObject();
        twoFactor.addProperty("configuration", Render.str(account, "twoFactor"));
        twoFactor.addProperty("requiredAction", full ? "NONE" : s.pendingAction);
        twoFactor.addProperty("twoFactorTrustDeviceToken", trustToken);
        String phone = s.phone != null ? s.phone : Render.str(account, "phone");
        twoFactor.addProperty("twoFactorAuthPhoneLastFourDigits", phone == null ? "" : phone.substring(phone.length() - 4));
        if ("SETUP".equals(s.pendingAction)) {
            Render.link(twoFactor, "twoFactorAuthSetup", req.link("auth/twoFactor/setup"));
        } else if ("LOGIN".equals(s.pendingAction)) {
            Render.link(twoFactor, "validateVerificationCode", req.link("auth/twoFactor/code"));
            Render.link(twoFactor, "twoFactorAuthLogin", req.link("auth/twoFactor/login"));
        }
        auth.add("twoFactorAuthentication", twoFactor);
        return Reply.data(Render.entity(req, "authentication", auth));
    }
}
