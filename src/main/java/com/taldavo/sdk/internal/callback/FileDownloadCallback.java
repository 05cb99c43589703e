/*
 * Turns a successful download response into a file attachment for the delegate callback, and
 * leaves every unsuccessful response to the error handling inherited from RestCallback. The
 * attachment's type comes from the response body, and its name comes from the constructor.
 */
package com.taldavo.sdk.internal.callback;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResultCallback;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class FileDownloadCallback extends RestCallback<ResponseBody, SDKErrorImpl> {

    private final String TAG = FileDownloadCallback.class.getName();
    /**
     * The response is not read for a name, so the name given at construction is the one the
     * delegate sees.
     */
    private String fileName;

    public FileDownloadCallback(ResultCallback<Object, SDKError> callback, String fileName) {
        super(callback);
        this.fileName = fileName;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            Logger.debug(TAG, "onResponse success");
            FileAttachmentImpl attachment = new FileAttachmentImpl();
            final MediaType contentType = response.body().contentType();
            // A body without a content type gives an empty string as the type, never null.
            attachment.setType(contentType != null ? contentType.toString() : "");
            // The byte stream is handed over unread, so reading it is left to the delegate.
            attachment.setInputStream(response.body().byteStream());
            attachment.setName(fileName);
            callback.onResponse(attachment, null);
        } else {
            // Non-2xx responses go through RestCallback, which parses the error body into an error
            // object or falls back to its own handling.
            super.onResponse(call, response);
        }
    }
}
