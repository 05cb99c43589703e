package com.taldavo.sdk.internal.callback;

import com.taldavo.sdk.entity.SDKError;

import app.callback.ResultCallback;

/**
 * A {@code ResultCallback} that takes a {@code Void} and does nothing meaningful.
 */
public class EmptyCallback implements ResultCallback<Void, SDKError> {

    @Override
    public void onResponse(Void response, SDKError error) {
        /* empty */
    }

    /**
     * Failures are dropped as well, so nothing reports an error from a call given this callback.
     */
    @Override
    public void onFailure(Throwable t) {
        /* empty */
    }
}
