package com.taldavo.sdk.internal.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.ResponseWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.google.gson.stream.MalformedJsonException;

import app.callback.ResultCallback;

import okhttp3.ResponseBody;

import java.io.EOFException;
import java.lang.annotation.Annotation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A {@link Callback} implementation to delegate rest responses to a generic {@link ResultCallback}.
 *
 * @param <T> the expected Type of a successful response result.
 */
public class RestCallback<T, E extends SDKErrorImpl> implements Callback<T> {

    private static final String TAG = RestCallback.class.getName();
    /**
     * Kept raw so that results of any type, including unwrapped bodies and null, can be passed
     * without casts.
     */
    final ResultCallback callback;

    /**
     * Create a rest callback.
     *
     * @param callback The delegate {@code ResultCallback}.
     */
    public RestCallback(@NonNull ResultCallback<?, ? extends SDKError> callback) {
        this.callback = callback;
    }

    /**
     * Parse the error body.
     *
     * @param response The failed response.
     * @return JSON object as an {@code SDKErrorImpl}.
     * @throws Exception if the body is not what we expect.
     */
    private E parseErrorBody(Response<T> response) throws Exception {
        return (E) GsonConverterFactory.create().responseBodyConverter(getErrorClass(), new Annotation[0], null)
                .convert(response.errorBody());
    }

    /**
     * Return an {@code SDKErrorImpl} with standard messaging regarding a malformed response body.
     *
     * @return an {@code SDKErrorImpl} with standard messaging.
     */
    private E malformedJsonError() {
        Logger.e(TAG, "onFailure - malformed JSON response body - probably scheduled maintenance");
        E error = createErrorInstance();
        // The reason code lets callers tell this case apart from errors returned by the API.
        error.setMessage("Please verify the Skyline platform is online and available before trying this request again");
        error.setSDKErrorReason("MALFORMED_REST_RESPONSE");
        return error;
    }

    /**
     * Gets the Error class handled by this type of Callback implementation.
     *
     * @return the Error class handled by this type of Callback implementation
     */
    protected Class getErrorClass() {
        // Must name the same type that createErrorInstance builds, since parsed errors and
        // fallback errors are both cast to E.
        return SDKErrorImpl.class;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.debug(TAG, "failure in rest call", t);
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            try {
                // Only a subclass returning null here sends the HttpException to onFailure. The
                // base class always builds an error.
                if (createErrorInstance() != null) {
                    E error = parseErrorBody((Response<T>) e.response());
                    error.setHttpResponseCode(e.code());
                    callback.onResponse(null, error);
                } else {
                    callback.onFailure(t);
                }
            } catch (Exception e1) {
                //couldn't parse, try the maintenance error
                E error = createErrorInstance();
                if (error != null) {
                    // The body could not be parsed, so the error carries only the status code,
                    // plus the downtime reason for a 503.
                    error.setHttpResponseCode(e.code());
                    applyMaintenanceStatus(error, e.code());
                    callback.onResponse(null, error);
                } else {
                    callback.onFailure(t);
                }
            }
        } else if (t instanceof MalformedJsonException) {
            E error = malformedJsonError();
            //pass it as the error.  handle same as if there was an API error
            callback.onResponse(null, error);
        } else {
            //general failure, possibly null response, etc
            callback.onFailure(t);
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        if (response.isSuccessful()) {
            String className = TAG;
            Logger.debug(className, "onResponse - no error");
            //success! if the response implements ResponseWrapper, then we want to
            //unwrap the body
            T body = response.body();
            // Wrapped bodies are unwrapped so that callers receive the inner result, not the
            // envelope.
            if (body != null && body instanceof ResponseWrapper) {
                Logger.debug(className, "onResponse - unwrapping response object");
                callback.onResponse(((ResponseWrapper) body).unwrap(), null);
            } else {
                // A raw ResponseBody is reported as a null result, which is why
                // FileDownloadCallback overrides success handling.
                if (body instanceof ResponseBody) {
                    //sometimes we don't care about the response object at all and just want the callback
                    callback.onResponse(null, null);
                } else {
                    callback.onResponse(body, null);
                }
            }
        } else {
            //failure. try to parse error body
            try {
                Logger.debug(TAG, "onResponse - error body");
                E e = parseErrorBody(response);
                e.setHttpResponseCode(response.code());
                callback.onResponse(null, e);
            } catch (MalformedJsonException | EOFException e) {
                E error = createErrorInstance();
                if (error != null) {
                    error.setHttpResponseCode(response.code());
                    applyMaintenanceStatus(error, response.code());
                    callback.onResponse(null, error);
                } else {
                    // Only reached when createErrorInstance returns null.
                    onFailure(call, (Throwable) e);
                }
            }
            catch (Exception e1) {
                Logger.debug(TAG, "onResponse problem with error body - not SDKError?", e1);
                // Any other parse failure is reported through onFailure, so the caller sees it as
                // a failure rather than as an SDK error.
                onFailure(call, e1);
            }

        }
    }

    //both created SDKError impls may return an SDKError.  Let this be the default,
    //and the password callback be the override

    /**
     * Creates a new error instance of the type handled by this callback.
     *
     * @return a new error instance
     */
    @SuppressWarnings("unchecked")
    protected E createErrorInstance() {
        // Unchecked cast: a subclass whose E is a narrower type must override this, or callers get
        // an SDKErrorImpl typed as E.
        return (E) new SDKErrorImpl();
    }

    //special case: there is a case when the server is throwing errors during maintenance,
    //there may be a status code of 503 from an associated API gateway, but a body that
    //can't be parsed as JSON.  We want to translate that to an SDKError
    //of appropriate type
    private void applyMaintenanceStatus(SDKErrorImpl error, int responseCode) {
        //do this status check only if it's a 503
        if (responseCode == 503) {
            Logger.e(TAG, "onFailure - found 503 with non parseable error body - probably scheduled maintenance");
            // Any other status leaves the reason unset, so only the HTTP code distinguishes the
            // error.
            error.setSDKErrorReason("AUTH_SCHEDULED_DOWNTIME");
        }
    }
}
