/*
 * Supplies the shared plumbing for the SDK's request services: the constructor casts the SDK to
 * AWSDKImpl and builds an APIUtil and an ApiClientFactory from it, and small delegates expose auth
 * tokens, endpoint paths and validation reporting. Subclasses such as AppointmentService use
 * clientFactory and these delegates to build and enqueue REST calls. Helpers wrap bytes or strings
 * as multipart/form-data request bodies. For images, createImageLoader returns a builder; its
 * settings are copied into an ImageRequest, and that request's load() turns them into a Picasso
 * request drawn into an ImageView.
 */
package com.taldavo.sdk.internal.service;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

import app.res.dimen.TelehealthSdk;
import app.callback.holder.CallbackHolder;
import app.callback.holder.CallbackHolder.Token;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

/**
 * Base class for Requests
 *
 */
public abstract class BaseRequestHandler {

    private static final String TAG = BaseRequestHandler.class.getName();

    /**
     * Set once in the constructor and read through getSdk(), which the auth delegates below go
     * through.
     */
    private AWSDKImpl sdk = null;

    /**
     * Protected so subclasses can reach them; AppointmentService calls
     * clientFactory.createApi(url, ConsumerAPI.class) and passes each URL through getEndpoint
     * before enqueueing.
     */
    protected APIUtil apiUtil = null;
    protected ApiClientFactory clientFactory = null;

    /**
     * Default constructor
     *
     * @param sdk the current instance of the SDK
     */
    public BaseRequestHandler(TelehealthSdk sdk) {
        // The constructor only accepts an AWSDKImpl; any other TelehealthSdk implementation fails here with
        // a ClassCastException. The cast must come before the factory is built, because the
        // factory is given the cast instance.
        this.sdk = (AWSDKImpl) sdk;
        apiUtil = new APIUtil();
        clientFactory = new ApiClientFactory(this.sdk);
    }

    static String getTag() {
        return TAG;
    }

    String getEndpoint(String href) {
        return apiUtil.getEndpoint(href);
    }

    /**
     * Forwards to Preconditions.reportValidationErrors; sendScheduleRequest calls it with its
     * error map before handing that same map to onValidationFailure.
     */
    void checkParams(String name, Map<String, String> errors) {
        Preconditions.reportValidationErrors(name, errors);
    }

    /**
     * Services call this with the request URL first, then pass the token to a
     * Preconditions.AuthToken check before any call is made.
     */
    protected String getUserAuth(@NonNull String href) {
        return this.getSdk().getUserAuth(href);
    }

    protected String getUserOrAnonymousAuth(@NonNull String href) {
        return this.getSdk().getUserOrAnonymousAuth(href);
    }

    protected String getAnonymousAuth() {
        return this.getSdk().getAnonymousAuth();
    }

    /**
     * Create a binary body
     *
     * @param field Passed in bytes
     * @return The RequestBody Object to be used for multipart/form-data
     */
    RequestBody createBinaryBody(byte[] field) {
        // A null field gives a null body rather than an empty one, so optional form parts can be
        // passed straight through.
        if (field == null) {
            return null;
        }
        return RequestBody.create(MediaType.parse("multipart/form-data"), field);
    }

    /**
     * Create a String body
     *
     * @param field Passed in String
     * @return The RequestBody Object to be used for multipart/form-data
     */
    RequestBody createStringBody(String field) {
        if (field == null) {
            return null;
        }

        return RequestBody.create(MediaType.parse("multipart/form-data"), field);
    }

    /**
     * The builder is returned typed as a Token; callers chain Token setters and then call the
     * builder's build(), which yields the CallbackHolder whose load() starts the download.
     */
    protected Token createImageLoader(String url, ImageView target){
        return new ImageRequest.ImageRequestBuilder(apiUtil, url, target);
    }

    protected AWSDKImpl getSdk() {
        return this.sdk;
    }

    /**
     * Holds a copy of the builder's settings taken at createRequest(), so later builder changes do
     * not affect a request already built.
     */
    private static class ImageRequest implements CallbackHolder {
        /**
         * These values serve both as the builder defaults and as the "unset" thresholds in load(),
         * so a builder left at defaults never triggers resize or rotate.
         */
        static int defaultWidth = -1;
        static int defaultHeight = -1;
        static int defaultRotation = -1;
        APIUtil apiUtil;
        String url;
        ImageView target;
        Drawable placeholder;
        Drawable errorImage;
        Callback callback;
        boolean fit;
        boolean centerCrop;
        boolean centerInside;
        int resizeWidth;
        int resizeHeight;
        float rotation;
        boolean cacheImage;
        boolean checkCache;

        private ImageRequest(APIUtil apiUtil, String url, ImageView target, Drawable placeholder, Drawable errorImage, Callback callback, boolean fit, boolean centerCrop, boolean centerInside, int resizeWidth, int resizeHeight, float rotation, boolean cacheImage, boolean checkCache) {
            this.apiUtil = apiUtil;
            this.url = url;
            this.target = target;
            this.placeholder = placeholder;
            this.errorImage = errorImage;
            this.callback = callback;
            this.fit = fit;
            this.centerCrop = centerCrop;
            this.centerInside = centerInside;
            this.resizeWidth = resizeWidth;
            this.resizeHeight = resizeHeight;
            this.rotation = rotation;
            this.cacheImage = cacheImage;
            this.checkCache = checkCache;
        }

        /**
         * Loads the given url into the imageview using the configuration in this request
         */
        public void load(){
            Logger.log(TAG, "Loading image from " + url + " into imageview");

            // The Picasso instance comes from apiUtil for the target's context, so target must be
            // non-null before anything else is configured.
            RequestCreator rc = apiUtil.getPicasso(target.getContext()).load(url);
            if (placeholder != null) {
                rc.placeholder(placeholder);
            }
            if (errorImage != null) {
                rc.error(errorImage);
            }
            if (fit) {
                rc.fit();
            }
            if (centerCrop) {
                rc.centerCrop();
            }
            if (centerInside) {
               rc.centerInside();
            }
            
            // Both dimensions must exceed -1; for example setResize(200, -1) skips resizing
            // entirely, while setResize(200, 100) resizes.
            if (resizeWidth > defaultWidth && resizeHeight > defaultHeight){
                rc.resize(resizeWidth, resizeHeight);
            }

            // Only rotations above -1 are applied: 90 rotates, while the default -1 and any value
            // such as -90 are skipped.
            if (rotation > defaultRotation){
                rc.rotate(rotation);
            }

            // Maps the two flags onto memory policies: both false gives NO_STORE and NO_CACHE,
            // cacheImage false alone gives NO_STORE, checkCache false alone gives NO_CACHE, and
            // both true leaves Picasso's default.
            if (!cacheImage) {
                if (!checkCache) {
                rc.memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE);
                }else{
                    rc.memoryPolicy(MemoryPolicy.NO_STORE);
                }
            }else if (!checkCache){
                rc.memoryPolicy(MemoryPolicy.NO_CACHE);
            }

            // The callback may still be null here, since the builder starts it as null.
            rc.into(target, callback);
        }

        /**
         * Collects settings for one image load; every field starts at a value that load() treats
         * as "do nothing extra", so only the options that were set change the request.
         */
        static class ImageRequestBuilder implements Token {
            APIUtil apiUtil;
            String url;
            ImageView view;

            Drawable placeholder = null;
            Drawable errorImage = null;
            Callback callback = null;
            boolean fit = false;
            boolean centerCrop = false;
            boolean centerInside = false;
            int resizeWidth = defaultWidth;
            int resizeHeight = defaultHeight;
            float rotation = defaultRotation;
            boolean cacheImage = true;
            boolean checkCache = true;

            /**
             * Private, so instances are made only through createImageLoader, which supplies the
             * shared apiUtil.
             */
            private ImageRequestBuilder(APIUtil apiUtil, String url, ImageView view) {
                this.apiUtil = apiUtil;
                this.url = url;
                this.view = view;
            }

            public ImageRequestBuilder setPlaceholder(Drawable placeholder) {
                this.placeholder = placeholder;
                return this;
            }

            public ImageRequestBuilder setError(Drawable errorImage) {
                this.errorImage = errorImage;
                return this;
            }

            public ImageRequestBuilder setCallback(Callback callback) {
                this.callback = callback;
                return this;
            }

            public ImageRequestBuilder setFit(boolean fit) {
                this.fit = fit;
                return this;
            }

            public ImageRequestBuilder setCenterCrop(boolean centerCrop) {
                this.centerCrop = centerCrop;
                return this;
            }

            public ImageRequestBuilder setCenterInside(boolean centerInside) {
                this.centerInside = centerInside;
                return this;
            }

            public ImageRequestBuilder setResize(int resizeWidth, int resizeHeight){
                this.resizeWidth = resizeWidth;
                this.resizeHeight = resizeHeight;
                return this;
            }

            public ImageRequestBuilder setRotation(float rotation){
                this.rotation = rotation;
                return this;
            }

            public ImageRequestBuilder setCacheImage(boolean cacheImage) {
                this.cacheImage = cacheImage;
                return this;
            }

            public ImageRequestBuilder setCheckCache(boolean checkCache){
                this.checkCache = checkCache;
                return this;
            }

            /**
             * The builder's view becomes the request's target; values are copied at this point, so
             * the builder can be reused for further requests.
             */
            public ImageRequest createRequest() {
                return new ImageRequest(apiUtil, url, view, placeholder, errorImage, callback, fit, centerCrop, centerInside, resizeWidth, resizeHeight, rotation, cacheImage, checkCache);
            }

            /**
             * Returns a fresh ImageRequest on each call, so calling build() twice gives two
             * independent requests.
             */
            public CallbackHolder build() {
                return this.createRequest();
            }

            /**
             * The Token-typed methods delegate to the matching setters and return this same
             * builder, so the Token form and the set-prefixed form can be mixed in one chain.
             */
            public Token placeholder(Drawable placeholder) {
                return this.setPlaceholder(placeholder);
            }

            public Token error(Drawable error) {
                return this.setError(error);
            }

            public Token callback(Callback callback) {
                return this.setCallback(callback);
            }

            public Token fit(boolean fit) {
                return this.setFit(fit);
            }

            public Token centerCrop(boolean centerCrop) {
                return this.setCenterCrop(centerCrop);
            }

            public Token centerInside(boolean centerInside) {
                return this.setCenterInside(centerInside);
            }

            public Token resize(int width, int height) {
                return this.setResize(width, height);
            }

            public Token rotate(float degrees) {
                return this.setRotation(degrees);
            }

            public Token cacheImage(boolean cacheImage) {
                return this.setCacheImage(cacheImage);
            }

            public Token checkCache(boolean checkCache){
                return this.setCheckCache(checkCache);
            }
        }
    }
}
