/*
 * Stateless helpers for requests. They cut a link down to the endpoint that Retrofit resolves,
 * build the anonymous Basic Authorization value, format the current UTC time, hash text with
 * SHA-256 and render QR codes into bitmaps. None of them holds state between calls.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Picasso;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;

/**
 * Helpers for building requests: endpoints, authorization values, images and QR codes.
 */
public class APIUtil {

    /**
     * Requested width and height of the QR code in pixels.
     */
    private static final int QR_SIZE = 512;

    /**
     * @return the path and query of the URL, which Retrofit's {@code @Url} resolves against the
     * client's base URL of the same server; the input itself when it is no URL
     */
    public String getEndpoint(@Nullable String url) {
        // A null or unparseable input is returned as is, so null stays null.
        final HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return url;
        }
        final String query = httpUrl.encodedQuery();
        return httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    /**
     * @return the Authorization value of calls made before login: Basic with the API key as user
     * and an empty password
     */
    public String getSdkAnonymousAuthorization(@NonNull String clientKey) {
        // The colon after the key is required by Basic authorization: for key "abc", the Base64 of
        // "abc:" is sent. NO_WRAP stops a line break inside the header.
        return "Basic " + Base64.encodeToString((clientKey + ":").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public Picasso getPicasso(@NonNull Context context) {
        return Picasso.with(context);
    }

    /**
     * @return now in UTC, e.g. "2024-05-01T13:30:00Z"
     */
    public String getUtcTime() {
        // Locale.US keeps the digits ASCII on any device. The literal 'Z' is right only because of
        // the UTC zone set next.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * @return the SHA-256 digest of the text as lower-case hex
     */
    public String encodeBitCode(@NonNull String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x keeps a leading zero, and a negative byte is printed unsigned. For example,
                // -1 gives "ff", so the digest is always 64 characters.
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Wrapped as unchecked, because callers cannot recover from a missing SHA-256.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return a black-on-white QR code of the content
     */
    public Bitmap generateQRImage(@NonNull String content) throws WriterException {
        final BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
        final int width = matrix.getWidth();
        final int height = matrix.getHeight();
        // Sized from the matrix and not from QR_SIZE, because the writer may return a different
        // size.
        final int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major: pixel (x, y) lands at y * width + x, as createBitmap expects with
                // stride equal to width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
