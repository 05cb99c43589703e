/*
 * Builds the fixture the SDK tests share and turns the SDK's asynchronous callbacks into blocking
 * calls. start() pairs a fresh stub server with a new SDK, initialize() and login() drive the
 * usual first steps, and stop() undoes the state that outlives a test: stored auth tokens and the
 * default locale. Callbacks land on the main looper, so Result.await() goes through waitFor, which
 * keeps idling that looper until the callback has run or the timeout has passed. A Result accepts
 * exactly one callback and then checks which kind it was.
 */
package com.taldavo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.authentication.Authentication;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.util.AuthStorage;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.callback.ValidationCallback;
import app.res.dimen.SdkFactory;
import stubserver.StubServer;

/**
 * Shared by the SDK's Robolectric tests: a fresh stand-in server, the SDK as an app creates it
 * (SdkFactory), initialized against the server and logged in; and waiting for callbacks, which
 * arrive on the main looper.
 * <pre>
 * t = SdkTestSupport.start().initialize();   // @Before; t.loginAda() to log in
 * Result&lt;X, SDKError&gt; r = new Result&lt;&gt;();
 * manager.call(..., r);
 * X x = r.value();                            // or r.error(), r.failure(), r.validationErrors()
 * t.stop();                                   // @After
 * </pre>
 */
public final class SdkTestSupport {

    public static final String API_KEY = "demo-sdk-key";
    public static final String ADA = "ada@example.com";
    public static final String ADA_PASSWORD = "Analytical1!";
    /**
     * Upper bound for waitFor: a callback that has not arrived after this many milliseconds fails
     * the test.
     */
    private static final long TIMEOUT_MS = 10000;

    public final StubServer server;
    public final AWSDKImpl sdk;
    /**
     * Read once at construction so stop() can put back a default locale that a test has changed.
     */
    private final Locale locale = Locale.getDefault();

    private SdkTestSupport(StubServer server, AWSDKImpl sdk) {
        this.server = server;
        this.sdk = sdk;
    }

    /** A server on a free loopback port and a new SDK, not yet initialized. */
    public static SdkTestSupport start() throws Exception {
        // AuthStorage is a singleton shared by the whole process, so tokens left by an earlier
        // test are cleared before the new SDK is built.
        AuthStorage.getInstance().clearAll();
        return new SdkTestSupport(StubServer.start(0),
                (AWSDKImpl) SdkFactory.createSdk(RuntimeEnvironment.getApplication()));
    }

    /** The init parameters an app passes: 0 the server's URL, 1 the API key. */
    public Map<Integer, Object> params(String apiKey) {
        final Map<Integer, Object> params = new HashMap<>();
        // The URL is read from the running server, so nothing depends on a fixed port.
        params.put(0, server.baseUrl());
        params.put(1, apiKey);
        return params;
    }

    public SdkTestSupport initialize() throws Exception {
        final Result<Void, SDKError> result = new Result<>();
        sdk.initialize(params(API_KEY), result);
        // value() blocks until the callback and fails the test on any error, failure or validation
        // errors, so a refused initialization stops the test right here.
        result.value();
        return this;
    }

    public Authentication login(String user, String password) {
        final Result<Authentication, SDKError> result = new Result<>();
        sdk.authenticate(sdk.newAuthenticationRequest(user, password), result);
        // Fails the test unless the login ends without an error; an account that still needs a
        // two-factor step returns its Authentication too.
        return result.value();
    }

    /** Logs in as ada (no two-factor step). */
    public Authentication loginAda() {
        return login(ADA, ADA_PASSWORD);
    }

    public void stop() {
        server.stop();
        AuthStorage.getInstance().clearAll();
        Locale.setDefault(locale);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // Runs every task already due on the main looper, which is where the SDK delivers its
            // callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a callback delivered in the
            // last looper pass still counts.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for a callback");
            }
            try {
                // A short sleep lets work on other threads make progress between looper passes
                // instead of spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Hands a fresh callback to the call and waits for its value. */
    public static <T> T call(java.util.function.Consumer<Result<T, SDKError>> call) {
        final Result<T, SDKError> r = new Result<>();
        call.accept(r);
        return r.value();
    }

    /** A callback that records what it is called with, once. */
    public static class Result<T, E extends SDKError> implements ValidationCallback<T, E> {
        /**
         * volatile so a write from any thread is seen by the waitFor loop that polls it.
         */
        private volatile boolean done;
        private T value;
        private E error;
        private Throwable failure;
        private Map<String, String> validationErrors;
        /**
         * Counts every callback of any kind; await() requires exactly one.
         */
        private int calls;

        @Override
        public void onResponse(T t, E e) {
            value = t;
            error = e;
            finish();
        }

        @Override
        public void onFailure(Throwable t) {
            failure = t;
            finish();
        }

        @Override
        public void onValidationFailure(Map<String, String> errors) {
            validationErrors = errors;
            finish();
        }

        private void finish() {
            calls++;
            done = true;
        }

        /**
         * Blocks until any of the three callbacks has run, then asserts that only one has.
         */
        public Result<T, E> await() {
            waitFor(() -> done);
            assertEquals("callbacks", 1, calls);
            return this;
        }

        /** The result of a call that must succeed. */
        public T value() {
            await();
            // A failure is rethrown with its cause attached, so the stack trace of the transport
            // error shows in the test report.
            if (failure != null) {
                throw new AssertionError("failed", failure);
            }
            assertNull("validation errors", validationErrors);
            assertNull("error " + error, error);
            return value;
        }

        /** The error of a call that must end in an SDK error. */
        public E error() {
            await();
            // The message shows the value and failure received instead, which tells an unexpected
            // success from a transport failure.
            assertNotNull("an error expected, got " + value + " / " + failure, error);
            return error;
        }

        public Throwable failure() {
            await();
            assertNotNull("a failure expected", failure);
            return failure;
        }

        public Map<String, String> validationErrors() {
            await();
            assertNotNull("validation errors expected", validationErrors);
            return validationErrors;
        }

        public boolean isDone() {
            return done;
        }
    }
}
