/*
 * Drives RestCallback directly with hand-built Retrofit responses and records what it passes on to
 * the app's ResultCallback. It checks how success bodies, error bodies and malformed-JSON failures
 * become either a result or an SDKErrorImpl. Each test makes a fresh Recorder, calls one of the
 * callback's two entry points with a null Call, then inspects the recorded fields.
 */
package com.taldavo.sdk.internal.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.stream.MalformedJsonException;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.ResponseWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback.ResultCallback;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RestCallbackTest {

    /**
     * Keeps the last values each callback method received. The cast in onResponse assumes the
     * reported error is an SDKErrorImpl; any other error type would fail the test with a
     * ClassCastException.
     */
    static class Recorder implements ResultCallback<Object, SDKError> {
        Object result;
        SDKErrorImpl error;
        Throwable failure;

        @Override
        public void onResponse(Object o, SDKError e) {
            result = o;
            error = (SDKErrorImpl) e;
        }

        @Override
        public void onFailure(Throwable t) {
            failure = t;
        }
    }

    /**
     * Builds a non-2xx Retrofit response whose raw body has the given media type, so the
     * error-body handling sees exactly that content type and text.
     */
    private static Response<Object> error(int code, String type, String body) {
        return Response.error(code, ResponseBody.create(MediaType.parse(type), body));
    }

    @Test
    public void successIsUnwrapped() {
        final Recorder recorder = new Recorder();
        // The anonymous ResponseWrapper shows that the callback hands the app the value returned
        // by unwrap(), not the wrapper itself.
        new RestCallback<Object, SDKErrorImpl>(recorder).onResponse(null, Response.<Object>success(new ResponseWrapper() {
            @Override
            public Object unwrap() {
                return "payload";
            }
        }));
        assertEquals("payload", recorder.result);
        assertNull(recorder.error);
    }

    @Test
    public void errorBodyBecomesSdkError() {
        final Recorder recorder = new Recorder();
        new RestCallback<Object, SDKErrorImpl>(recorder).onResponse(null,
                error(409, "application/json", "{\"olcError\":\"VISIT_CONFLICT\",\"message\":\"busy\"}"));
        assertEquals("VISIT_CONFLICT", recorder.error.getSDKErrorReason());
        assertEquals("busy", recorder.error.getMessage());
        assertEquals(409, recorder.error.getHttpResponseCode());
    }

    @Test
    public void unparseable503IsScheduledDowntime() {
        final Recorder recorder = new Recorder();
        // An HTML body can't be read as the JSON error object, so the reason checked here comes
        // from the 503 status alone.
        new RestCallback<Object, SDKErrorImpl>(recorder).onResponse(null,
                error(503, "text/html", "<html>maintenance</html>"));
        assertEquals("AUTH_SCHEDULED_DOWNTIME", recorder.error.getSDKErrorReason());
        assertEquals(503, recorder.error.getHttpResponseCode());
    }

    @Test
    public void malformedSuccessBodyIsReportedAsError() {
        final Recorder recorder = new Recorder();
        // A MalformedJsonException arriving through onFailure is reported to the app as an
        // onResponse error, so the app's onFailure is never called.
        new RestCallback<Object, SDKErrorImpl>(recorder).onFailure(null, new MalformedJsonException("x"));
        assertEquals("MALFORMED_REST_RESPONSE", recorder.error.getSDKErrorReason());
        assertNull(recorder.failure);
    }
}
