/*
 * Runs the SDK's core jobs end to end, calling the SDK as an app would against the server that
 * SdkTestSupport starts before each test and stops after it. Asynchronous answers are collected in
 * Result objects, and the tests read their value or error. Messages logged to the server are
 * checked by polling with waitFor rather than with a single assertion. loggedMessages reduces the
 * server's stored log entries to level-and-message strings so assertions can match them directly.
 */
package com.taldavo.sdk;

import static com.taldavo.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.exception.UnsupportedVideoPlatformException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.logging.SdkLogger;
import com.taldavo.sdk.internal.util.AuthStorage;
import com.taldavo.sdk.internal.util.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.log.Logger;
import app.payment.CreditCardValidator;
import app.res.dimen.SdkHelper;
import app.res.dimen.TelehealthSdk;

/** JOBS.md A1-A19, each as an app runs it against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreJobsTest {

    private SdkTestSupport t;
    /**
     * Replaced in every setUp, so each test starts from a new SDK. Singletons reached through
     * getInstance, such as AuthStorage and SdkLogger, are not reset by this, so a16 undoes its own
     * changes.
     */
    private AWSDKImpl sdk;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start();
        sdk = t.sdk;
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when a test fails, so the server is always stopped before the next
        // setUp.
        t.stop();
    }

    private List<String> loggedMessages() {
        final List<String> messages = new ArrayList<>();
        for (JsonObject log : t.server.store().logMessages()) {
            // Each entry becomes level, a space, then the message, for example "INFO plain". Other
            // fields such as callerId and user are dropped here and are read directly where a test
            // needs them.
            messages.add(log.get("level").getAsString() + " " + log.get("message").getAsString());
        }
        return messages;
    }

    @Test
    public void a1_createSdkReadsItsResources() throws Exception {
        // Built directly by SdkFactory, so it is checked before any initialize call; a default
        // logger priority of 4 is expected.
        final TelehealthSdk created = app.res.dimen.SdkFactory.createSdk(RuntimeEnvironment.getApplication());
        assertFalse(created.isInitialized());
        assertEquals(4, created.getDefaultLogger().getPriority());
        assertFalse(((AWSDKImpl) created).isEnableHighContrastMode());
    }

    @Test
    public void a2_initializeValidatesTheKeyThenFetchesInitialization() throws Exception {
        t.initialize();
        assertTrue(sdk.isInitialized());
        // The success message has more text after the opening parenthesis, so only its prefix is
        // matched.
        waitFor(() -> loggedMessages().stream().anyMatch(m -> m.startsWith("INFO initialization succeeded (")));
    }

    @Test
    public void a3_initializationData() throws Exception {
        t.initialize();
        // The expected values mirror the initialization data the server returns, including the
        // order of the language names.
        assertTrue(sdk.getConfiguration().isMultiCountry());
        final List<String> languages = new ArrayList<>();
        for (Language language : sdk.getLanguages()) {
            languages.add(language.getName());
        }
        assertEquals(Arrays.asList("English", "French", "German", "Spanish"), languages);
        final Country us = sdk.getSupportedCountries().get(0);
        assertEquals(us, sdk.getCountryWithStates(us));
        assertEquals(4, sdk.getStates(us).size());
        assertEquals("Ontario", sdk.getStateByCode("ON").getName());
        assertEquals(4, sdk.getCreditCardTypes().size());
        assertEquals(3, sdk.getPlatformTypes().size());
        assertEquals(2, sdk.getPracticeSearchTypes().size());
        assertEquals(3, sdk.getReminderOptions().size());
        assertEquals(Arrays.asList(new Locale("en", "US"), new Locale("es", "US")), sdk.getSupportedLocales());
    }

    @Test
    public void a4_logInWithCredentials() throws Exception {
        final Authentication auth = t.initialize().loginAda();
        // This account must be fully authenticated at once, unlike the two-factor accounts in a6,
        // and its success must also show up in the server's log.
        assertTrue(auth.isFullyAuthenticated());
        assertEquals("Ada Lovelace", auth.getConsumerInfo().getFullName());
        waitFor(() -> loggedMessages().contains("INFO authentication succeeded"));
    }

    @Test
    public void a5_logInWithMutualAuthKey() throws Exception {
        t.initialize();
        final Result<Authentication, SDKError> r = new Result<>();
        // Authenticates with a mutual-auth key instead of credentials. The consumer name in the
        // answer shows which account the key resolved to.
        sdk.authenticateMutual("mutual-grace-91ab", r);
        assertEquals("Grace B Hopper", r.value().getConsumerInfo().getFullName());
    }

    @Test
    public void a6_twoFactorLoginSendsAndValidatesACode() throws Exception {
        final Authentication auth = t.initialize().login("alan@example.com", "Enigma3!");
        // This login is only partial. A code is sent, read back from the server's store for that
        // phone number, and validated, and the validation result must be fully authenticated.
        assertFalse(auth.isFullyAuthenticated());
        final Result<Authentication, SDKError> sent = new Result<>();
        sdk.sendTwoFactorAuthenticationCode(auth, sent);
        sent.value();
        final Result<Authentication, SDKError> validated = new Result<>();
        sdk.validateTwoFactorAuthenticationCode(auth, t.server.store().lastCodeSentTo("6175550123"), false, validated);
        assertTrue(validated.value().isFullyAuthenticated());
    }

    @Test
    public void a6_twoFactorSetupThenValidation() throws Exception {
        final Authentication auth = t.initialize().login("grace@example.com", "Compiler2!");
        // The required action is SETUP, so a phone number is registered first. Validation then
        // uses the code last sent to that number.
        assertEquals("SETUP", auth.getTwoFactorAuthentication().getRequiredAction());
        final Result<Authentication, SDKError> setup = new Result<>();
        sdk.setupTwoFactorAuthentication(auth, "6175550199", false, setup);
        setup.value();
        final Result<Authentication, SDKError> validated = new Result<>();
        sdk.validateTwoFactorAuthenticationCode(auth, t.server.store().lastCodeSentTo("6175550199"), false, validated);
        assertTrue(validated.value().isFullyAuthenticated());
    }

    @Test
    public void a7_logOutDropsTheToken() throws Exception {
        t.initialize().loginAda();
        // After clearAuthentication, a fetch fails with AUTH_TOKEN_MISSING. After a second login,
        // clearAllAuthentication must leave no token in AuthStorage for the server's base URL.
        sdk.clearAuthentication();
        final Result<List<PlatformType>, SDKError> r = new Result<>();
        sdk.fetchPlatformTypes(r);
        assertEquals("AUTH_TOKEN_MISSING", r.error().getSDKErrorReason());
        t.loginAda();
        sdk.clearAllAuthentication();
        assertNull(AuthStorage.getInstance().getToken(t.server.baseUrl()));
    }

    @Test
    public void a8_fetchPlatformTypes() throws Exception {
        t.initialize().loginAda();
        final Result<List<PlatformType>, SDKError> r = new Result<>();
        // With a fresh login, the same call that failed after logout in a7 succeeds and returns
        // three types.
        sdk.fetchPlatformTypes(r);
        assertEquals(3, r.value().size());
    }

    @Test
    public void a9_legalTextBody() throws Exception {
        // The two-factor steps of a6 are repeated to get a full Authentication, and the body of
        // its outstanding disclaimer is then fetched.
        final Authentication partial = t.initialize().login("alan@example.com", "Enigma3!");
        final Result<Authentication, SDKError> sent = new Result<>();
        sdk.sendTwoFactorAuthenticationCode(partial, sent);
        sent.value();
        final Result<Authentication, SDKError> full = new Result<>();
        sdk.validateTwoFactorAuthenticationCode(partial, t.server.store().lastCodeSentTo("6175550123"), false, full);
        final Result<String, SDKError> r = new Result<>();
        sdk.getLegalText(full.value().getOutstandingDisclaimer(), r);
        assertEquals("We keep your health information private.", r.value());
    }

    @Test
    public void a10_preferredLocaleRefetchesInitialization() throws Exception {
        t.initialize();
        final Result<Void, SDKError> r = new Result<>();
        // Setting the locale fetches initialization again, so the language names come back in
        // Spanish, and the first one changes accordingly.
        sdk.setPreferredLocale(new Locale("es", "US"), r);
        r.value();
        assertEquals(new Locale("es", "US"), sdk.getPreferredLocale());
        assertEquals("Alemán", sdk.getLanguages().get(0).getName());
    }

    @Test
    public void a11_remoteLogOverloads() throws Exception {
        t.initialize();
        // The overloads add, in turn, an id appended to the message after a space and then a
        // level. Without a level, INFO is stored, and the category argument never appears in the
        // stored message.
        sdk.remoteLog("plain", "member");
        sdk.remoteLog("visit started", "123", "visit");
        sdk.remoteLog("slow", "9", "visit", "WARN");
        waitFor(() -> loggedMessages().containsAll(Arrays.asList("INFO plain", "INFO visit started 123", "WARN slow 9")));
    }

    @Test
    public void a12_cardChecksUseTheServersCardTypes() throws Exception {
        t.initialize();
        // The validator comes from the SDK, so it uses the card types the server sent. A 4-digit
        // CVV fits the 15-digit AMEX number but not the VISA one.
        final CreditCardValidator validator = sdk.getCreditCardUtil();
        assertTrue(validator.isValidCardNumber("4111111111111111"));
        assertTrue(validator.isCvvValidForNumber("378282246310005", "1234"));
        assertFalse(validator.isCvvValidForNumber("4111111111111111", "1234"));
    }

    @Test
    public void a13_validateAddress() throws Exception {
        t.initialize();
        // Every field but the city is filled, so exactly one error is expected, keyed by the path
        // address.city with the reason FIELD_REQUIRED.
        final AddressImpl address = (AddressImpl) sdk.getNewAddress();
        address.setAddress1("1 Main St");
        address.setZipCode("02110");
        address.setState(sdk.getStateByCode("MA"));
        address.setCountry(sdk.getSupportedCountries().get(0));
        final Map<String, String> errors = new HashMap<>();
        sdk.validateAddress(address, errors);
        assertEquals(java.util.Collections.singletonMap("address.city", "FIELD_REQUIRED"), errors);
    }

    @Test
    public void a14_saveAndRestore() throws Exception {
        t.initialize();
        final Bundle state = new Bundle();
        // The Bundle written here is the only thing the restored SDK below is given.
        sdk.saveInstanceState(state);
        final DeviceInfo device = new DeviceInfo(RuntimeEnvironment.getApplication());
        // The caller id is read before it is cleared. Logs sent after the restore must still carry
        // it, which shows the id comes back through the saved state.
        final UUID callerId = device.getCallerId();
        device.setCallerId(null); // a new process: only the saved state is left
        final AWSDKImpl restored = new AWSDKImpl(RuntimeEnvironment.getApplication(), state);
        assertTrue(restored.isInitialized());
        assertEquals(sdk.getSupportedCountries(), restored.getSupportedCountries());
        // Links come back too: the logMessage link resolves against the server's base URL, so
        // remote logging works without a new initialize.
        assertEquals(t.server.baseUrl() + "sdk/log", restored.getBaseLink("logMessage").getUrl());
        restored.remoteLog("restored", "member");
        waitFor(() -> loggedMessages().contains("INFO restored"));
        for (JsonObject log : t.server.store().logMessages()) {
            assertEquals(callerId.toString(), log.get("callerId").getAsString());
        }
    }

    @Test
    public void a15_deviceTokenLaunchParamsAndFactories() throws Exception {
        // A second SDK instance must report the same device token as the first.
        final String token = sdk.getDeviceToken();
        assertEquals(token, new AWSDKImpl(RuntimeEnvironment.getApplication()).getDeviceToken());
        assertTrue(Arrays.asList(sdk.getRequiredPermissions()).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        // The appointmentReference query parameter of the launch uri must become the appointment
        // reference in the launch params.
        sdk.updateLaunchParams(Uri.parse("https://app.example/visit?appointmentReference=ap-9"));
        assertEquals("ap-9", ((SDKLaunchParamsImpl) sdk.getLaunchParams()).getAppointmentReference());
        assertEquals(2, sdk.getDefaultBiologicalSexes("Male", "Female").size());
    }

    @Test
    public void a16_customLoggerGetsTheSdksLogsOfItsCategories() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Categories are set on the default logger while the custom logger receives the records,
        // so the categories decide what reaches the custom logger.
        final Logger logger = sdk.getDefaultLogger();
        sdk.setCustomLogger(new RecordingLogger(seen));
        try {
            logger.setLogCategories(new String[]{"VISIT"});
            new AWSDKImpl(RuntimeEnvironment.getApplication());
            // Constructing an SDK logs a message that a VISIT-only filter must hold back and a
            // DEFAULT filter must let through.
            assertFalse(seen.contains("AWSDK instance constructed"));
            logger.setLogCategories(new String[]{"DEFAULT"});
            new AWSDKImpl(RuntimeEnvironment.getApplication());
            assertTrue(seen.contains("AWSDK instance constructed"));
        } finally {
            // Both changes are undone in finally, because the logger state outlives this SDK
            // instance and would otherwise affect later tests.
            logger.setLogCategories(null);
            SdkLogger.getInstance(RuntimeEnvironment.getApplication()).setDelegate(null);
        }
    }

    @Test
    public void a17_visitConsoleIntents() throws Exception {
        t.initialize();
        // Each platform type must select its own console activity: CHAT a chat screen and the
        // video type a video screen. PHONE has no console, so it must throw
        // UnsupportedVideoPlatformException.
        final Visit chat = SdkHelper.parseVisit("{\"data\": {\"videoPlatform\": {\"platformType\": \"CHAT\"}}}");
        assertEquals("com.taldavo.sdk.internal.belrodex.view.ConsumerChatActivity",
                SdkHelper.makeConsumerVisitIntent2(sdk, chat, null).getComponent().getClassName());
        final Visit video = SdkHelper.parseVisit("{\"data\": {\"videoPlatform\": {\"platformType\": \"PEXIP_RTC_VIDEO\"}}}");
        assertEquals("com.taldavo.sdk.internal.belrodex.view.ConsumerVideoActivity",
                sdk.makeConsumerVisitIntent((VisitImpl) video, null).getComponent().getClassName());
        assertEquals("com.taldavo.sdk.internal.belrodex.view.GuestVideoActivity", SdkHelper.makeGuestVideoIntent(sdk,
                "{\"data\": {\"videoPlatform\": {\"platformType\": \"PEXIP_RTC_VIDEO\"}}}", null).getComponent().getClassName());
        try {
            sdk.makeConsumerVisitIntent((VisitImpl) SdkHelper.parseVisit("{\"data\": {\"videoPlatform\": {\"platformType\": \"PHONE\"}}}"), null);
            throw new AssertionError("unsupported platform accepted");
        } catch (UnsupportedVideoPlatformException expected) {
            // a platform without a console
        }
    }

    @Test
    public void a18_sdkHelperParsesAndStores() throws Exception {
        // SdkHelper builds entities straight from JSON with no server call. The full name must be
        // the first and last names joined by a space.
        final Authentication auth = SdkHelper.parseAuthentication(
                "{\"data\": {\"fullyAuthenticated\": true, \"member\": {\"firstName\": \"Ada\", \"lastName\": \"Lovelace\"}}}");
        assertEquals("Ada Lovelace", auth.getConsumerInfo().getFullName());
        final Visit visit = SdkHelper.parseVisit("{\"data\": {}}");
        // The cost JSON is applied to an existing visit, which must then hold a visit cost.
        SdkHelper.applyVisitCost(visit, "{\"data\": {\"expectedConsumerCopayCost\": 25.0}}");
        assertNotNull(((VisitImpl) visit).getVisitCost());
        // The value is stored by host, without regard to case: an entry for Example.ORG under
        // /auth must be found for example.org with any path. clearLogs must remove it as well.
        SdkHelper.setHostPreference("http://Example.ORG/auth", "tok-1");
        assertEquals("tok-1", SdkHelper.lookupUtilValue("http://example.org/any/path"));
        SdkHelper.clearLogs();
        assertNull(SdkHelper.lookupUtilValue("http://example.org/"));
    }

    @Test
    public void a19_headersAndTokenCapture() throws Exception {
        final UUID caller = UUID.randomUUID();
        // A caller id chosen here goes into the initialization parameters. The success log of the
        // later login must carry it together with the account's user id.
        final Map<Integer, Object> params = t.params(SdkTestSupport.API_KEY);
        params.put(3, caller);
        final Result<Void, SDKError> init = new Result<>();
        sdk.initialize(params, init);
        init.value();
        t.loginAda();
        // The login must leave a token in AuthStorage for the server's base URL.
        assertNotNull(AuthStorage.getInstance().getToken(t.server.baseUrl()));
        waitFor(() -> t.server.store().logMessages().stream().anyMatch(log ->
                log.get("message").getAsString().equals("authentication succeeded")
                        && "acct-ada".equals(log.get("user").getAsString())
                        && caller.toString().equals(log.get("callerId").getAsString())));
    }

    /** An app's logger: records the messages the SDK hands on. */
    private static final class RecordingLogger implements Logger {
        private final List<String> seen;
        private int priority;
        private String[] categories;

        RecordingLogger(List<String> seen) {
            this.seen = seen;
        }

        /**
         * Priority and categories are only stored and returned, and log does no filtering of its
         * own. Any filtering seen in a16 therefore happens before log is called.
         */
        @Override public void setPriority(int priority) { this.priority = priority; }
        @Override public int getPriority() { return priority; }
        @Override public void setLogCategories(String[] logCategories) { categories = logCategories; }
        @Override public String[] getLogCategories() { return categories; }

        @Override
        public void log(int priority, String category, String format, String args, Throwable throwable) {
            // Only args is kept, so a16's checks match the text the SDK passes as args; priority,
            // category, format and throwable are all ignored.
            seen.add(args);
        }
    }
}
