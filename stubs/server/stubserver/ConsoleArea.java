/*
 * Stand-in for the telehealth REST server (see StubServer): the calls the member's visit console makes
 * while the visit runs (VisitAPI inviteGuests, answerExtension). The provider's side (an extension
 * offer: "paidExtensionOffered" with "longExtensionEntity" {cost, minutes}; the time left:
 * "timeRemainingMilliseconds") is set on the stored visit. A practice with "tytoLiveStreaming" offers
 * device setup in its visits.
 */
package stubserver;

import com.google.gson.JsonObject;

final class ConsoleArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("POST", "visits/{id}/invites", this::invite);
        s.route("POST", "visits/{id}/extension", this::extension);
        s.linker("visit", (req, src, out) -> {
            String href = req.link("visits/" + Render.str(src, "id"));
            Render.link(out, "inviteGuests", href + "/invites");
            Render.link(out, "extension", href + "/extension");
            JsonObject practice = req.store.find("practices", Render.str(src, "_practiceId"));
            out.addProperty("tytoLiveStreamingEnabled", practice != null && Render.bool(practice, "tytoLiveStreaming"));
        });
    }

    private static JsonObject running(Request req) {
        JsonObject visit = VisitArea.visit(req, req.param("id"));
        if (Render.bool(visit, "finished")) {
            throw new ApiError(409, "VALIDATION_VISIT_FINISHED", "the visit has ended");
        }
        return visit;
    }

    private Reply invite(Request req) {
        JsonObject visit = running(req);
        for (String email : req.formAll("inviteEmails")) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw ApiError.invalid("inviteEmails", "FIELD_INVALID_FORMAT");
            }
        }
        VisitArea.invite(req, visit, req.formAll("inviteEmails"));
        return Reply.empty();
    }

    /** Accepting adds the offered minutes to the time left; either answer closes the offer. */
    private Reply extension(Request req) {
        JsonObject visit = running(req);
        if (!Render.bool(visit, "paidExtensionOffered")) {
            throw new ApiError(409, "VALIDATION_NO_EXTENSION_OFFERED", "no extension is offered");
        }
        visit.addProperty("paidExtensionOffered", false);
        if ("true".equals(req.form("accept"))) {
            long left = visit.has("timeRemainingMilliseconds") ? visit.get("timeRemainingMilliseconds").getAsLong() : 0;
            long added = visit.getAsJsonObject("longExtensionEntity").get("minutes").getAsLong() * 60000;
            visit.addProperty("timeRemainingMilliseconds", left + added);
        }
        return Reply.empty();
    }
}
