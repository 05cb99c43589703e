/*
 * Stand-in for the telehealth REST server (see StubServer): an error answer, written as the body
 * the SDK's RestCallback parses into SDKErrorImpl, with its HTTP status.
 */
package stubserver;

import com.google.gson.JsonObject;

public final class ApiError extends RuntimeException {

    final int status;
    final String reason;

    public ApiError(int status, String reason, String message) {
        super(message);
        this.status = status;
        this.reason = reason;
    }

    public static ApiError notFound(String what, String id) {
        return new ApiError(404, "NOT_FOUND", what + " " + id + " not found");
    }

    public static ApiError invalid(String field, String reason) {
        return new ApiError(400, reason, "invalid value for " + field);
    }

    JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("olcError", reason);
        o.addProperty("message", getMessage());
        o.addProperty("httpResponseCode", status);
        return o;
    }
}
