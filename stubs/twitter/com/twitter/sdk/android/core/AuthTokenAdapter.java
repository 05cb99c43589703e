// Stand-in for twitter-core's AuthTokenAdapter: the Gson adapter the
// guest-session serializer registers for GuestAuthToken, writing its fields as a JSON object.
package com.twitter.sdk.android.core;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;

import java.lang.reflect.Type;

public class AuthTokenAdapter implements JsonSerializer<GuestAuthToken>, JsonDeserializer<GuestAuthToken> {

    private final Gson gson = new Gson();

    @Override
    public JsonElement serialize(GuestAuthToken src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the token's fields as a flat object, unlike twitter-core, which adds an auth_type
        // tag.
        return gson.toJsonTree(src);
    }

    @Override
    public GuestAuthToken deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return gson.fromJson(json, GuestAuthToken.class);
    }
}
