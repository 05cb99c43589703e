/*
 * Stand-in for the telehealth REST server (see StubServer): the consumer's payment method
 * (ConsumerAPI, PaymentManager). An update (CreatePaymentRequestImpl, whose month is zero-based)
 * is checked against the seeded card types and stored as the consumer submitted it, less the card
 * number and security code: the type, the last four digits, the expiry, the billing name and
 * address (collection "paymentMethods", by "_consumerId"). Nothing is charged.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.YearMonth;
import java.time.ZoneOffset;

final class PaymentArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("GET", "consumers/{id}/paymentMethod", this::get);
        s.route("PUT", "consumers/{id}/paymentMethod", this::update);
        s.linker("consumer", (req, src, out) ->
                Render.link(out, "payment", req.link("consumers/" + Render.str(src, "id") + "/paymentMethod")));
    }

    private Reply get(Request req) {
        JsonObject m = req.store.findBy("paymentMethods", "_consumerId", Render.str(ConsumerArea.consumer(req), "id"));
        return Reply.data(m == null ? JsonNull.INSTANCE : render(req, m));
    }

    private Reply update(Request req) {
        String consumerId = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        String number = String.valueOf(Render.str(body, "creditCardNumber")).trim();
        JsonObject type = null;
        for (JsonElement e : req.store.list("creditCardTypes")) {
            if (number.matches(Render.str(e.getAsJsonObject(), "regex"))) {
                type = e.getAsJsonObject();
                break;
            }
        }
        if (type == null) {
            throw ApiError.invalid("creditCardNumber", "FIELD_INVALID_FORMAT");
        }
        if (String.valueOf(Render.str(body, "creditCardSecCode")).length() != type.get("cvvLength").getAsInt()) {
            throw ApiError.invalid("creditCardSecCode", "FIELD_INVALID_VALUE");
        }
        int month = body.has("creditCardMonth") ? body.get("creditCardMonth").getAsInt() + 1 : 0;
        if (month < 1 || month > 12) {
            throw ApiError.invalid("creditCardMonth", "FIELD_OUT_OF_RANGE");
        }
        int year = body.has("creditCardYear") ? body.get("creditCardYear").getAsInt() : 0;
        if (YearMonth.of(year, month).isBefore(YearMonth.now(ZoneOffset.UTC))) {
            throw ApiError.invalid("creditCardYear", "FIELD_INVALID_VALUE");
        }
        String name = Render.str(body, "nameOnCard");
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.invalid("nameOnCard", "FIELD_REQUIRED");
        }
        String zip = Render.str(body, "creditCardZip");
        if (zip == null || !zip.matches("\\d{5}(-\\d{4})?")) {
            throw ApiError.invalid("creditCardZip", zip == null ? "FIELD_REQUIRED" : "FIELD_INVALID_FORMAT");
        }
        JsonObject address = new JsonObject();
        address.addProperty("address1", Render.str(body, "address1"));
        address.addProperty("address2", Render.str(body, "address2"));
        address.addProperty("city", Render.str(body, "city"));
        address.addProperty("zipCode", zip);
        if (Render.str(body, "state") != null) {
            JsonObject state = req.store.findBy("states", "code", Render.str(body, "state"));
            if (state == null) {
                throw ApiError.invalid("state", "FIELD_INVALID_VALUE");
            }
            address.add("state", state.deepCopy());
        }
        if (Render.str(body, "country") != null) {
            address.add("country", req.store.findBy("countries", "code", Render.str(body, "country")).deepCopy());
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", req.store.newId("pm"));
        m.addProperty("_consumerId", consumerId);
        m.addProperty("type", Render.str(type, "name"));
        m.addProperty("lastDigits", number.substring(number.length() - 4));
        m.addProperty("expirationMonth", month);
        m.addProperty("expirationYear", year);
        m.addProperty("billingName", name);
        m.add("billingAddress", address);
        req.store.list("paymentMethods").remove(req.store.findBy("paymentMethods", "_consumerId", consumerId));
        req.store.list("paymentMethods").add(m);
        return Reply.data(render(req, m));
    }

    /** PaymentMethodImpl's JSON; expired is computed now. */
    private static JsonObject render(Request req, JsonObject m) {
        JsonObject out = Render.plain(req, m).getAsJsonObject();
        out.addProperty("expired", YearMonth.of(m.get("expirationYear").getAsInt(), m.get("expirationMonth").getAsInt())
                .isBefore(YearMonth.now(ZoneOffset.UTC)));
        return out;
    }
}
