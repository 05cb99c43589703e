/*
 * Checks the SDK core's refusals and error outcomes: calls made before initialize, a refused or
 * missing API key, an unreachable server, unsupported locales, wrong credentials, and two-factor
 * steps taken in the wrong state. Each test gets a fresh SdkTestSupport in setUp, so the stub
 * server, stored tokens and default locale never carry over from one test to the next. Most tests
 * initialize first, make one call with a Result callback, then read the outcome through error(),
 * failure() or value(), each of which blocks until the callback has run.
 */
package com.taldavo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.exception.UnsupportedLocaleException;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.util.AuthStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The rules and error paths that the SDK core's jobs (A1-A19) rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreRulesTest {

    private SdkTestSupport t;
    private AWSDKImpl sdk;

    @Before
    public void setUp() throws Exception {
        // start() clears stored auth tokens and leaves the SDK uninitialized, so a test that needs
        // a working SDK calls t.initialize() itself.
        t = SdkTestSupport.start();
        sdk = t.sdk;
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server, clears stored tokens and restores the default locale captured when the
        // fixture was built.
        t.stop();
    }

    @Test
    public void uninitializedSdkRefusesCalls() throws Exception {
        try {
            // authenticate throws here instead of answering through the callback, which is why the
            // Result is never awaited.
            sdk.authenticate(sdk.newAuthenticationRequest(SdkTestSupport.ADA, SdkTestSupport.ADA_PASSWORD), new Result<>());
            fail("login before initialize");
        } catch (IllegalStateException expected) {
            assertFalse(sdk.isInitialized());
        }
    }

    @Test
    public void refusedApiKeyEndsInAnError() throws Exception {
        final Result<Void, SDKError> r = new Result<>();
        sdk.initialize(t.params("no-such-key"), r);
        // An unknown key comes back as an SDK error, not as a transport failure, and the SDK stays
        // uninitialized afterwards.
        assertEquals("SDK_INVALID_API_KEY", r.error().getSDKErrorReason());
        assertFalse(sdk.isInitialized());
    }

    @Test(expected = IllegalStateException.class)
    public void missingApiKeyParameter() throws Exception {
        final Map<Integer, Object> params = t.params(SdkTestSupport.API_KEY);
        // Key 1 holds the API key (see params), so only the URL is left and initialize throws
        // instead of reporting through the callback.
        params.remove(1);
        sdk.initialize(params, new Result<>());
    }

    @Test
    public void unreachableServerEndsInAFailure() throws Exception {
        // With the server stopped the connection itself fails, so the outcome arrives through
        // onFailure as an IOException rather than as an SDKError.
        t.server.stop();
        final Result<Void, SDKError> r = new Result<>();
        sdk.initialize(t.params(SdkTestSupport.API_KEY), r);
        assertTrue(r.failure() instanceof IOException);
    }

    @Test
    public void unsupportedLocaleThrows() throws Exception {
        t.initialize();
        try {
            sdk.setPreferredLocale(Locale.FRANCE, null);
            fail("fr_FR accepted");
        } catch (UnsupportedLocaleException expected) {
            // The refused locale is not kept: the preferred locale still equals the JVM default.
            assertEquals(Locale.getDefault(), sdk.getPreferredLocale());
        }
    }

    @Test
    public void supportedLocaleWithoutRegion() throws Exception {
        // The server's configuration gets a language-only entry before initialize, so the SDK
        // reads it during initialization and must keep it as a locale with no country.
        t.server.store().object("systemConfiguration").getAsJsonArray("supportedLocales").add("en");
        t.initialize();
        assertTrue(sdk.getSupportedLocales().contains(new Locale("en")));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        t.initialize();
        final Result<Authentication, SDKError> r = new Result<>();
        sdk.authenticate(sdk.newAuthenticationRequest(SdkTestSupport.ADA, "wrong"), r);
        assertEquals("AUTH_INVALID_CREDENTIALS", r.error().getSDKErrorReason());
        // A refused login leaves no token stored for this server's URL.
        assertEquals(null, AuthStorage.getInstance().getToken(t.server.baseUrl()));
    }

    @Test
    public void partialLoginCannotCallUserApis() throws Exception {
        // This account's login succeeds but still needs a two-factor code, so user calls made with
        // it are answered with an error.
        t.initialize().login("alan@example.com", "Enigma3!");
        final Result<List<PlatformType>, SDKError> r = new Result<>();
        sdk.fetchPlatformTypes(r);
        assertEquals("AUTH_TWO_FACTOR_REQUIRED", r.error().getSDKErrorReason());
    }

    @Test
    public void wrongVerificationCodeIsRefused() throws Exception {
        final Authentication auth = t.initialize().login("alan@example.com", "Enigma3!");
        final Result<Authentication, SDKError> sent = new Result<>();
        sdk.sendTwoFactorAuthenticationCode(auth, sent);
        sent.value();
        // Picks a code that surely differs from the one the server sent: if the sent code is
        // 000000 the test uses 111111, otherwise 000000.
        final String wrong = "000000".equals(t.server.store().lastCodeSentTo("6175550123")) ? "111111" : "000000";
        final Result<Authentication, SDKError> r = new Result<>();
        sdk.validateTwoFactorAuthenticationCode(auth, wrong, false, r);
        assertEquals("AUTH_TWO_FACTOR_CODE_INVALID", r.error().getSDKErrorReason());
    }

    @Test
    public void twoFactorStepThatDoesNotFitIsAnswered() throws Exception {
        // This account needs two-factor setup rather than a code, so sending a code does not fit;
        // the second half swaps roles and asks the code-only account to run setup.
        final Authentication setupNeeded = t.initialize().login("grace@example.com", "Compiler2!");
        final Result<Authentication, SDKError> send = new Result<>();
        sdk.sendTwoFactorAuthenticationCode(setupNeeded, send);
        assertEquals("AUTH_TWO_FACTOR_NOT_EXPECTED", send.error().getSDKErrorReason());
        final Authentication loginNeeded = t.login("alan@example.com", "Enigma3!");
        final Result<Authentication, SDKError> setup = new Result<>();
        sdk.setupTwoFactorAuthentication(loginNeeded, "6175550199", false, setup);
        assertEquals("AUTH_TWO_FACTOR_NOT_EXPECTED", setup.error().getSDKErrorReason());
    }

    @Test(expected = IllegalStateException.class)
    public void emptyVerificationCodeIsNotSent() throws Exception {
        final Authentication auth = t.initialize().login("alan@example.com", "Enigma3!");
        // An empty code is refused by a thrown IllegalStateException, so the callback is never
        // awaited.
        sdk.validateTwoFactorAuthenticationCode(auth, "", false, new Result<>());
    }
}
