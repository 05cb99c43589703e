package com.taldavo.sdk.internal.callback;

import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;

import app.callback.ResultCallback;

/**
 * A special {@link RestCallback} for password errors.
 *
 * @param <T> the expected Type of a successful response result.
 */
public class PasswordErrorCallback<T> extends RestCallback<T, SDKPasswordErrorImpl> {

    /**
     * Create a password error callback.
     *
     * @param callback The delegate {@code ResultCallback}.
     */
    public PasswordErrorCallback(ResultCallback<?, ? extends Object> callback) {
        // The raw cast lets callbacks whose error type is not bound to SDKError be used.
        super((ResultCallback) callback);
    }

    @Override
    protected Class getErrorClass() {
        // Must match createErrorInstance, so parsed errors and fallback errors are both
        // SDKPasswordErrorImpl.
        return SDKPasswordErrorImpl.class;
    }

    @Override
    protected SDKPasswordErrorImpl createErrorInstance() {
        return new SDKPasswordErrorImpl();
    }
}
