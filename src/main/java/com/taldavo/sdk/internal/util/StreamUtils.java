/*
 * Reads an input stream fully into a byte array, and turns an object into JSON with Gson.
 */
package com.taldavo.sdk.internal.util;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream and serialization helpers.
 */
public class StreamUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Reads the stream to its end and closes it.
     */
    @NonNull
    public static byte[] readBytes(@NonNull InputStream stream) throws IOException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // read returns -1 only at the end, and a return of 0 just loops again. Each chunk is
            // copied only up to its count, so leftover buffer bytes are never written.
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally means the stream is closed even when a read throws; the caller
            // must not use it afterwards.
            stream.close();
        }
    }

    /**
     * @return the object as JSON
     */
    public String serialize(Object object) {
        // A new Gson with default settings on each call, so null fields are left out of the
        // output.
        return new Gson().toJson(object);
    }
}
