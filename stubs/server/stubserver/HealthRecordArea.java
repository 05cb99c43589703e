/*
 * Stand-in for the telehealth REST server (see StubServer): the consumer's health record
 * (ConsumerAPI, ConsumerService): allergies, conditions and medications (picked from seeded
 * catalogues and kept per consumer in "healthRecords"), vitals, the health summary made from them,
 * health documents with their bytes, visit reports and lab orders with PDFs made from the stored
 * record, follow-ups, past providers, trackers and device integrations.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class HealthRecordArea implements StubServer.Area {

    /** Preconditions.formatDate's form. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /** Consumer links, by rel: path after consumers/{id}/. */
    private static final String[][] CONSUMER_LINKS = {
            {"allergies", "allergies"}, {"conditions", "conditions"}, {"medications", "medications"},
            {"vitals", "vitals"}, {"healthSummary", "healthSummary"}, {"addHealthDocumentRecord", "documents"},
            {"healthDocumentRecordList", "documents/search"}, {"visitReportList", "visitReports/search"},
            {"visitReportDataDeepLink", "visitReports/detail"}, {"visitReportPdfDeepLink", "visitReports/pdf"},
            {"labOrders", "labOrders/search"}, {"agendaItemFollowUps", "onlineVisitFollowUps"},
            {"postVisitFollowUpItems", "postVisitFollowUps/search"}, {"practiceFollowUps", "practiceFollowUps/search"},
            {"pastProviders", "pastProviders"}, {"trackers", "trackers"}, {"deviceIntegrationData", "deviceIntegrations"}};

    @Override
    public void register(StubServer s) {
        s.route("GET", "consumers/{id}/allergies", req -> healthItems(req, "allergies", "allergyTerms"));
        s.route("PUT", "consumers/{id}/allergies", req -> updateItems(req, "allergies", "allergyTerms", "termId"));
        s.route("GET", "consumers/{id}/conditions", req -> healthItems(req, "conditions", "conditionTerms"));
        s.route("PUT", "consumers/{id}/conditions", req -> updateItems(req, "conditions", "conditionTerms", "termId"));
        s.route("GET", "consumers/{id}/medications", this::medications);
        s.route("PUT", "consumers/{id}/medications", req -> updateItems(req, "medications", "medicationTerms", "id"));
        s.route("GET", "medications/search", this::searchMedications);
        s.route("GET", "consumers/{id}/vitals", this::vitals);
        s.route("PUT", "consumers/{id}/vitals", this::updateVitals);
        s.route("GET", "consumers/{id}/healthSummary", this::healthSummary);
        s.route("POST", "consumers/{id}/documents", this::addDocument);
        s.route("POST", "consumers/{id}/documents/search", this::searchDocuments);
        s.route("GET", "documents/{id}/attachment", this::documentAttachment);
        s.route("DELETE", "documents/{id}", this::removeDocument);
        s.route("POST", "consumers/{id}/visitReports/search", this::searchVisitReports);
        s.route("GET", "consumers/{id}/visitReports/detail", req -> visitReportDetail(req, ownReport(req, req.query("visitReportId"))));
        s.route("GET", "consumers/{id}/visitReports/pdf", req -> visitReportPdf(ownReport(req, req.query("visitReportId"))));
        s.route("GET", "visitReports/{id}/detail", req -> visitReportDetail(req, owned(req, "visitReports", req.param("id"))));
        s.route("GET", "visitReports/{id}/pdf", req -> visitReportPdf(owned(req, "visitReports", req.param("id"))));
        s.route("POST", "consumers/{id}/labOrders/search", this::searchLabOrders);
        s.route("PUT", "labOrders/{id}/resolve", this::resolveLabOrder);
        s.route("GET", "labOrders/{id}/results/{n}/pdf", this::labResultPdf);
        s.route("GET", "consumers/{id}/onlineVisitFollowUps", this::onlineFollowUps);
        s.route("PUT", "onlineVisitFollowUps/{id}/disposition", req -> mark(req, "onlineVisitFollowUps", "_dismissed"));
        s.route("POST", "consumers/{id}/postVisitFollowUps/search", this::searchPostVisitFollowUps);
        s.route("GET", "postVisitFollowUps/{id}/download", this::postVisitFollowUpDocument);
        s.route("POST", "consumers/{id}/practiceFollowUps/search", this::searchPracticeFollowUps);
        s.route("PUT", "practiceFollowUps/{id}/resolve", req -> mark(req, "practiceFollowUps", "_resolved"));
        s.route("GET", "consumers/{id}/pastProviders", this::pastProviders);
        s.route("GET", "trackerTemplates", this::trackerTemplates);
        s.route("POST", "consumers/{id}/trackers", this::addTrackers);
        s.route("GET", "consumers/{id}/trackers", req -> trackers(req, false));
        s.route("DELETE", "consumers/{id}/trackers", req -> trackers(req, true));
        s.route("POST", "consumers/{id}/deviceIntegrations", this::addDeviceIntegration);
        s.baseLink("medicationSearch", "medications/search");
        s.baseLink("trackerTemplateSearch", "trackerTemplates");
        s.linker("consumer", (req, src, out) -> {
            for (String[] l : CONSUMER_LINKS) {
                Render.link(out, l[0], req.link("consumers/" + Render.str(src, "id") + "/" + l[1]));
            }
        });
    }

    // ---- allergies, conditions, medications

    /** The consumer's record: {"_consumerId", "allergies": [termId], "conditions": [...], "medications": [id], "vitals": {}}. */
    private static JsonObject record(Request req, JsonObject consumer) {
        String id = Render.str(consumer, "id");
        JsonObject r = req.store.findBy("healthRecords", "_consumerId", id);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("_consumerId", id);
            req.store.list("healthRecords").add(r);
        }
        for (String k : new String[]{"allergies", "conditions", "medications"}) {
            if (!r.has(k)) {
                r.add(k, new JsonArray());
            }
        }
        return r;
    }

    /** The whole catalogue, each item "current" when the consumer has it. */
    private Reply healthItems(Request req, String kind, String catalogue) {
        return Reply.data(items(req, record(req, ConsumerArea.consumer(req)).getAsJsonArray(kind), catalogue, false));
    }

    private static JsonArray items(Request req, JsonArray chosen, String catalogue, boolean currentOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store.list(catalogue)) {
            JsonObject item = Render.plain(req, e).getAsJsonObject();
            item.addProperty("current", chosen.contains(e.getAsJsonObject().get("termId")));
            if (!currentOnly || item.get("current").getAsBoolean()) {
                out.add(item);
            }
        }
        return out;
    }

    /** Replaces the consumer's items by the sent ids, each of which the catalogue must hold. */
    private Reply updateItems(Request req, String kind, String catalogue, String key) {
        JsonObject record = record(req, ConsumerArea.consumer(req));
        JsonArray ids = new JsonArray();
        for (String id : req.formAll("ids")) {
            JsonObject item = req.store.findBy(catalogue, key, id);
            if (item == null) {
                throw ApiError.invalid("ids", "FIELD_INVALID_VALUE");
            }
            ids.add(item.get(key));
        }
        record.add(kind, ids);
        return Reply.empty();
    }

    private Reply medications(Request req) {
        return Reply.data(medications(req, record(req, ConsumerArea.consumer(req))));
    }

    private static JsonArray medications(Request req, JsonObject record) {
        JsonArray out = new JsonArray();
        for (JsonElement id : record.getAsJsonArray("medications")) {
            out.add(Render.plain(req, req.store.require("medicationTerms", id.getAsString(), "medication")));
        }
        return out;
    }

    private Reply searchMedications(Request req) {
        req.requireUser();
        String term = req.query("searchTerm");
        if (term == null || term.trim().length() < 3) {
            throw ApiError.invalid("searchTerm", term == null ? "FIELD_REQUIRED" : "FIELD_TOO_SHORT");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store.list("medicationTerms")) {
            if (Render.str(e.getAsJsonObject(), "displayName").toLowerCase().contains(term.trim().toLowerCase())) {
                out.add(Render.plain(req, e));
            }
        }
        return Reply.data(out);
    }

    // ---- vitals and the health summary

    /** The vitals taken with a visit context (its createdTime), else the latest ones. */
    private Reply vitals(Request req) {
        JsonObject record = record(req, ConsumerArea.consumer(req));
        JsonObject all = record.has("vitals") ? record.getAsJsonObject("vitals") : new JsonObject();
        String key = req.query("createdTime");
        JsonElement v = key != null && all.has(key) ? all.get(key) : all.get("latest");
        return Reply.data(v == null ? new JsonObject() : v);
    }

    /** Keeps the sent values, with the BMI when weight and height are both known. */
    private Reply updateVitals(Request req) {
        JsonObject record = record(req, ConsumerArea.consumer(req));
        JsonObject v = new JsonObject();
        for (String f : new String[]{"systolic", "diastolic", "weightMajor", "weightMinor", "heightMajor", "heightMinor", "pulse"}) {
            if (req.form(f) != null) {
                v.addProperty(f, number(f, req.form(f)).intValue());
            }
        }
        for (String f : new String[]{"temperature", "weight"}) {
            if (req.form(f) != null) {
                v.addProperty(f, number(f, req.form(f)));
            }
        }
        Double pounds = v.has("weight") ? Double.valueOf(v.get("weight").getAsDouble())
                : v.has("weightMajor") ? v.get("weightMajor").getAsInt() + (v.has("weightMinor") ? v.get("weightMinor").getAsInt() / 16.0 : 0) : null;
        Integer inches = v.has("heightMajor") ? v.get("heightMajor").getAsInt() * 12 + (v.has("heightMinor") ? v.get("heightMinor").getAsInt() : 0) : null;
        if (pounds != null && inches != null && inches > 0) {
            v.addProperty("bmi", Math.round(703 * pounds / (inches * inches) * 10) / 10.0);
        }
        if (!record.has("vitals")) {
            record.add("vitals", new JsonObject());
        }
        if (req.form("createdTime") != null) {
            record.getAsJsonObject("vitals").add(req.form("createdTime"), v);
        }
        record.getAsJsonObject("vitals").add("latest", v);
        return Reply.empty();
    }

    private static Double number(String field, String s) {
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            throw ApiError.invalid(field, "FIELD_INVALID_FORMAT");
        }
    }

    private Reply healthSummary(Request req) {
        return Reply.data(summary(req, ConsumerArea.consumer(req)));
    }

    /** Made from the consumer's record: its current conditions, allergies and medications. */
    static JsonObject summary(Request req, JsonObject consumer) {
        JsonObject record = record(req, consumer);
        JsonObject summary = new JsonObject();
        summary.add("diagnoses", summaryRecords(items(req, record.getAsJsonArray("conditions"), "conditionTerms", true)));
        summary.add("allergies", summaryRecords(items(req, record.getAsJsonArray("allergies"), "allergyTerms", true)));
        summary.add("prescriptions", summaryRecords(medications(req, record)));
        summary.add("procedures", new JsonArray());
        return summary;
    }

    private static JsonArray summaryRecords(JsonArray terms) {
        JsonArray out = new JsonArray();
        for (JsonElement t : terms) {
            JsonObject r = new JsonObject();
            r.addProperty("selfReported", true);
            JsonObject term = t.getAsJsonObject().deepCopy();
            term.remove("current");
            r.add("term", term);
            out.add(r);
        }
        return out;
    }

    // ---- health documents

    /** Multipart name, file (the bytes), visitId, comment; the type is told by the name's extension. */
    private Reply addDocument(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req);
        byte[] name = req.part("name");
        byte[] file = req.part("file");
        if (name == null || file == null) {
            throw ApiError.invalid(name == null ? "name" : "file", "FIELD_REQUIRED");
        }
        String fileName = new String(name, StandardCharsets.UTF_8);
        String type = URLConnection.guessContentTypeFromName(fileName);
        JsonObject config = req.store.object("systemConfiguration");
        if (type == null || !config.getAsJsonArray("mimeTypeAllowedList").contains(new JsonPrimitive(type))) {
            throw ApiError.invalid("uploadAttachment", "FIELD_ATTACHMENT_TYPE_REJECTED");
        }
        if (file.length / 1024 > config.get("secureMessageAttachmentMaxSizeKB").getAsInt()) {
            throw ApiError.invalid("uploadAttachment", "FIELD_ATTACHMENT_TOO_BIG");
        }
        JsonObject attachment = new JsonObject();
        attachment.addProperty("id", req.store.newId("att"));
        attachment.addProperty("name", fileName);
        attachment.addProperty("type", type);
        attachment.addProperty("size", file.length);
        JsonObject doc = new JsonObject();
        doc.addProperty("id", req.store.newId("doc"));
        doc.addProperty("_consumerId", Render.str(consumer, "id"));
        doc.addProperty("name", fileName);
        doc.addProperty("description", req.part("comment") == null ? null : new String(req.part("comment"), StandardCharsets.UTF_8));
        doc.addProperty("sourceId", req.part("visitId") == null ? null : new String(req.part("visitId"), StandardCharsets.UTF_8));
        doc.addProperty("uploadDate", String.valueOf(System.currentTimeMillis()));
        doc.add("attachment", attachment);
        doc.addProperty("_bytes", Base64.getEncoder().encodeToString(file));
        req.store.list("documents").add(doc);
        return Reply.data(document(req, doc));
    }

    private static JsonObject document(Request req, JsonObject doc) {
        JsonObject out = Render.plain(req, doc).getAsJsonObject();
        String id = Render.str(doc, "id");
        out.addProperty("href", req.link("documents/" + id));
        Render.link(out.getAsJsonObject("attachment"), "getAttachment", req.link("documents/" + id + "/attachment"));
        return out;
    }

    private Reply searchDocuments(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        long[] range = range(body);
        List<JsonObject> docs = select(req, "documents", id, d -> within(Long.parseLong(Render.str(d, "uploadDate")), range));
        Comparator<JsonObject> byDate = Comparator.comparingLong(d -> Long.parseLong(Render.str(d, "uploadDate")));
        docs.sort(Render.bool(body, "sortAsc") ? byDate : byDate.reversed());
        return page(body, docs, d -> document(req, d));
    }

    private Reply documentAttachment(Request req) {
        JsonObject doc = owned(req, "documents", req.param("id"));
        return Reply.file(Render.str(doc.getAsJsonObject("attachment"), "type"), Base64.getDecoder().decode(Render.str(doc, "_bytes")));
    }

    private Reply removeDocument(Request req) {
        req.store.list("documents").remove(owned(req, "documents", req.param("id")));
        return Reply.empty();
    }

    // ---- visit reports and lab orders

    /** Filters: dispositions, scheduledOnly, the date range; newest first. */
    private Reply searchVisitReports(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        long[] range = range(body);
        JsonArray dispositions = body.has("dispositions") && body.get("dispositions").isJsonArray() ? body.getAsJsonArray("dispositions") : null;
        List<JsonObject> reports = select(req, "visitReports", id, r -> within(Long.parseLong(Render.str(r, "date")), range)
                && (dispositions == null || dispositions.size() == 0 || dispositions.contains(r.get("disposition")))
                && (!Render.bool(body, "scheduledOnly") || Render.bool(r, "_scheduled")));
        reports.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(Render.str(r, "date"))).reversed());
        return page(body, reports, r -> {
            JsonObject out = Render.plain(req, r).getAsJsonObject();
            Render.link(out, "data", req.link("visitReports/" + Render.str(r, "id") + "/detail"));
            Render.link(out, "report", req.link("visitReports/" + Render.str(r, "id") + "/pdf"));
            return out;
        });
    }

    private static JsonObject ownReport(Request req, String reportId) {
        JsonObject report = req.store.find("visitReports", reportId);
        if (report == null || !Render.str(ConsumerArea.consumer(req), "id").equals(Render.str(report, "_consumerId"))) {
            throw ApiError.notFound("visit report", reportId);
        }
        return report;
    }

    private static Reply visitReportDetail(Request req, JsonObject report) {
        JsonObject provider = req.store.require("providers", Render.str(report, "_providerId"), "provider");
        JsonObject detail = new JsonObject();
        detail.addProperty("title", Render.str(report, "_title"));
        detail.addProperty("disposition", Render.str(report, "disposition"));
        detail.addProperty("endReason", Render.str(report, "endReason"));
        detail.add("engagementId", Render.id(Render.str(report, "id")));
        detail.addProperty("practiceName", Render.str(req.store.require("practices", Render.str(provider, "_practiceId"), "practice"), "name"));
        detail.add("assignedProvider", Render.entity(req, "provider", provider));
        detail.add("member", Render.plain(req, req.store.require("consumers", Render.str(report, "_consumerId"), "consumer")));
        return Reply.data(detail);
    }

    private static Reply visitReportPdf(JsonObject report) {
        return Reply.file("application/pdf", pdf(Render.str(report, "_title"),
                "Patient: " + Render.str(report, "memberName"),
                "Provider: " + Render.str(report, "providerName"),
                "Date: " + LocalDate.ofEpochDay(Long.parseLong(Render.str(report, "date")) / 86_400_000L),
                "Disposition: " + Render.str(report, "disposition"),
                "Notes: " + Render.str(report, "_notes")));
    }

    /** Filters: reviewed (the order has a review date), resolved, vendorName. */
    private Reply searchLabOrders(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        List<JsonObject> orders = select(req, "labOrders", id, o ->
                (!body.has("reviewed") || body.get("reviewed").getAsBoolean() == o.has("reviewDate"))
                && (!body.has("resolved") || body.get("resolved").getAsBoolean() == Render.bool(o, "resolved"))
                && (Render.str(body, "vendorName") == null || Render.str(body, "vendorName").equalsIgnoreCase(Render.str(o, "vendorName"))));
        return page(body, orders, o -> {
            JsonObject out = Render.plain(req, o).getAsJsonObject();
            out.add("provider", Render.entity(req, "provider", req.store.require("providers", Render.str(o, "_providerId"), "provider")));
            String base = "labOrders/" + Render.str(o, "id");
            Render.link(out, "resolve", req.link(base + "/resolve"));
            JsonArray results = out.getAsJsonArray("results");
            for (int i = 0; i < results.size(); i++) {
                Render.link(results.get(i).getAsJsonObject(), "labResultsPdf", req.link(base + "/results/" + i + "/pdf"));
            }
            return out;
        });
    }

    private Reply resolveLabOrder(Request req) {
        JsonObject order = owned(req, "labOrders", req.param("id"));
        if (req.form("resolved") == null) {
            throw ApiError.invalid("resolved", "FIELD_REQUIRED");
        }
        order.addProperty("resolved", Boolean.parseBoolean(req.form("resolved")));
        return Reply.empty();
    }

    /** The PDF of a result of a reviewed order, made from its values. */
    private Reply labResultPdf(Request req) {
        JsonObject order = owned(req, "labOrders", req.param("id"));
        JsonArray results = order.getAsJsonArray("results");
        int n = Integer.parseInt(req.param("n"));
        if (n < 0 || n >= results.size()) {
            throw ApiError.notFound("lab result", req.param("n"));
        }
        if (!order.has("reviewDate")) {
            throw ApiError.invalid("LabOrder.isOrderReviewed", "FIELD_INVALID_VALUE");
        }
        JsonObject result = results.get(n).getAsJsonObject();
        List<String> lines = new ArrayList<>();
        lines.add("Requisition: " + Render.str(order, "requisitionId") + " (" + Render.str(order, "vendorName") + ")");
        lines.add("Received: " + Render.str(result, "receivedDate") + ", status " + Render.str(result, "status"));
        for (JsonElement v : result.getAsJsonArray("_values")) {
            lines.add(v.getAsString());
        }
        return Reply.file("application/pdf", pdf("Lab results", lines.toArray(new String[0])));
    }

    // ---- follow-ups and past providers

    private Reply onlineFollowUps(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        List<JsonObject> items = select(req, "onlineVisitFollowUps", id, f -> !Render.bool(f, "_dismissed"));
        return page(new JsonObject(), items, f -> {
            JsonObject out = Render.plain(req, f).getAsJsonObject();
            Render.link(out, "disposition", req.link("onlineVisitFollowUps/" + Render.str(f, "id") + "/disposition"));
            return out;
        });
    }

    /** Filters: type (when sent) and resolved. */
    private Reply searchPostVisitFollowUps(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        List<JsonObject> items = select(req, "postVisitFollowUps", id, f ->
                (Render.str(body, "type") == null || Render.str(body, "type").equals(Render.str(f, "type")))
                && Render.bool(body, "resolved") == Render.bool(f, "resolved"));
        return page(body, items, f -> {
            JsonObject out = Render.plain(req, f).getAsJsonObject();
            Render.link(out, "download", req.link("postVisitFollowUps/" + Render.str(f, "id") + "/download"));
            return out;
        });
    }

    private Reply postVisitFollowUpDocument(Request req) {
        JsonObject f = owned(req, "postVisitFollowUps", req.param("id"));
        return Reply.file("application/pdf", pdf(Render.str(f, "description"), "Type: " + Render.str(f, "type"),
                "Reason: " + Render.str(f, "reason"), "Notes: " + Render.str(f, "notes")));
    }

    /** Filter: resolved. */
    private Reply searchPracticeFollowUps(Request req) {
        JsonObject consumer = ConsumerArea.consumer(req);
        JsonObject body = req.json();
        List<JsonObject> items = select(req, "practiceFollowUps", Render.str(consumer, "id"),
                f -> Render.bool(body, "resolved") == Render.bool(f, "_resolved"));
        return page(body, items, f -> {
            JsonObject out = Render.plain(req, f).getAsJsonObject();
            out.add("member", Render.plain(req, consumer));
            out.add("referringProvider", Render.entity(req, "provider", req.store.require("providers", Render.str(f, "_providerId"), "provider")));
            out.add("practice", Render.entity(req, "practice", req.store.require("practices", Render.str(f, "_practiceId"), "practice")));
            Render.link(out, "resolve", req.link("practiceFollowUps/" + Render.str(f, "id") + "/resolve"));
            return out;
        });
    }

    /** Sets a flag on one of the consumer's items (a dismissed or resolved follow-up). */
    private static Reply mark(Request req, String collection, String flag) {
        owned(req, collection, req.param("id")).addProperty(flag, true);
        return Reply.empty();
    }

    /** The providers of the consumer's visit reports, newest visit first, of one practice when asked. */
    private Reply pastProviders(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        List<JsonObject> reports = select(req, "visitReports", id, r -> true);
        reports.sort(Comparator.comparingLong((JsonObject r) -> Long.parseLong(Render.str(r, "date"))).reversed());
        String practiceId = req.query("practiceId");
        int max = req.query("maxResults") == null ? Integer.MAX_VALUE : Integer.parseInt(req.query("maxResults"));
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject r : reports) {
            JsonObject provider = req.store.require("providers", Render.str(r, "_providerId"), "provider");
            if (out.size() < max && !seen.contains(Render.str(provider, "id"))
                    && (practiceId == null || practiceId.equals(Render.str(provider, "_practiceId")))) {
                seen.add(Render.str(provider, "id"));
                out.add(Render.entity(req, "provider", provider));
            }
        }
        return Reply.data(out);
    }

    // ---- trackers and device integrations

    private Reply trackerTemplates(Request req) {
        req.requireUser();
        String type = req.query("type");
        JsonArray out = new JsonArray();
        for (JsonElement t : req.store.list("trackerTemplates")) {
            if (type == null || type.equalsIgnoreCase(Render.str(t.getAsJsonObject(), "_type"))) {
                out.add(Render.plain(req, t));
            }
        }
        return Reply.data(out);
    }

    /** Keeps each entry with its template's component names and units; values must be in range. */
    private Reply addTrackers(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        long when = millis(Render.str(body, "date"));
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("trackers")) {
            JsonObject template = req.store.findBy("trackerTemplates", "uuid", Render.str(e.getAsJsonObject(), "uuid"));
            if (template == null) {
                throw ApiError.invalid("trackers.uuid", "FIELD_INVALID_VALUE");
            }
            JsonArray data = new JsonArray();
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("data")) {
                JsonObject component = null;
                for (JsonElement c : template.getAsJsonArray("components")) {
                    if (c.getAsJsonObject().get("uuid").equals(p.getAsJsonObject().get("uuid"))) {
                        component = c.getAsJsonObject();
                    }
                }
                if (component == null) {
                    throw ApiError.invalid("trackers.data.uuid", "FIELD_INVALID_VALUE");
                }
                double value = p.getAsJsonObject().get("value").getAsDouble();
                if (value < component.get("minimum").getAsDouble() || value > component.get("maximum").getAsDouble()) {
                    throw ApiError.invalid("trackers.data.value", "FIELD_OUT_OF_RANGE");
                }
                JsonObject point = component.deepCopy();
                point.addProperty("value", value);
                point.addProperty("measurementDate", when);
                data.add(point);
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("_consumerId", id);
            entry.addProperty("_templateUuid", Render.str(template, "uuid"));
            entry.addProperty("_millis", when);
            entry.addProperty("date", when);
            entry.addProperty("source", "SDK");
            entry.add("data", data);
            entries.add(entry);
        }
        entries.forEach(req.store.list("trackers")::add);
        return Reply.empty();
    }

    /** The entries of one template between two dates (inclusive); delete removes them. */
    private Reply trackers(Request req, boolean delete) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        long start = millis(req.query("startDate"));
        long end = millis(req.query("endDate"));
        List<JsonObject> found = select(req, "trackers", id, t -> Render.str(t, "_templateUuid").equals(req.query("templateUuid"))
                && t.get("_millis").getAsLong() >= start && t.get("_millis").getAsLong() <= end);
        if (delete) {
            found.forEach(req.store.list("trackers")::remove);
            return Reply.empty();
        }
        found.sort(Comparator.comparingLong(t -> t.get("_millis").getAsLong()));
        JsonArray out = new JsonArray();
        found.forEach(t -> out.add(Render.plain(req, t)));
        return Reply.data(out);
    }

    /** Books the exam slots sent (each with a 5-digit postal code) for the visit. */
    private Reply addDeviceIntegration(Request req) {
        String id = Render.str(ConsumerArea.consumer(req), "id");
        JsonObject body = req.json();
        JsonObject integration = new JsonObject();
        integration.addProperty("type", "EXAM_KIT");
        integration.addProperty("encryptedId", req.store.newId("di"));
        JsonArray exams = new JsonArray();
        for (JsonElement e : body.has("examDataEntries") ? body.getAsJsonArray("examDataEntries") : new JsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            if (!String.valueOf(Render.str(entry, "postalCode")).matches("\\d{5}")) {
                throw ApiError.invalid("examData.postalCode", "FIELD_INVALID_FORMAT");
            }
            if (Render.str(entry, "slotId") == null || Render.str(entry, "slotId").isEmpty()) {
                throw ApiError.invalid("examData.slotId", "FIELD_REQUIRED");
            }
            JsonObject exam = new JsonObject();
            exam.addProperty("id", Render.str(entry, "slotId"));
            exam.addProperty("type", "EXAM");
            exam.addProperty("dateTime", Render.str(entry, "appointmentDate"));
            exam.addProperty("url", req.link("deviceIntegrations/" + integration.get("encryptedId").getAsString()));
            exams.add(exam);
        }
        integration.add("examData", exams);
        JsonObject stored = integration.deepCopy();
        stored.addProperty("_consumerId", id);
        stored.addProperty("visitId", Render.str(body, "visitId"));
        req.store.list("deviceIntegrations").add(stored);
        return Reply.data(integration);
    }

    // ---- helpers

    /** One of the logged-in user's items of a collection (by its "_consumerId"); else 404. */
    private static JsonObject owned(Request req, String collection, String id) {
        JsonObject item = req.store.require(collection, id, collection);
        ConsumerArea.consumer(req, Render.str(item, "_consumerId"));
        return item;
    }

    private static List<JsonObject> select(Request req, String collection, String consumerId, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : req.store.list(collection)) {
            if (consumerId.equals(Render.str(e.getAsJsonObject(), "_consumerId")) && test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A page of a search answer (pageSize, startIndex) with the request for the next page. */
    private static Reply page(JsonObject request, List<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> render) {
        int size = request.has("pageSize") ? request.get("pageSize").getAsInt() : 100;
        int start = request.has("startIndex") ? request.get("startIndex").getAsInt() : 0;
        JsonArray list = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + size); i++) {
            list.add(render.apply(items.get(i)));
        }
        JsonObject out = new JsonObject();
        out.addProperty("limit", size);
        out.addProperty("startIndex", start);
        out.add("list", list);
        if (start + size < items.size()) {
            JsonObject next = request.deepCopy();
            next.addProperty("startIndex", start + size);
            out.add("nextPageRequest", next);
        }
        return Reply.data(out);
    }

    /** The request's date range (formattedStartDate/startDate, formattedEndDate/endDate); open ends. */
    private static long[] range(JsonObject body) {
        String start = Render.str(body, "formattedStartDate") != null ? Render.str(body, "formattedStartDate") : Render.str(body, "startDate");
        String end = Render.str(body, "formattedEndDate") != null ? Render.str(body, "formattedEndDate") : Render.str(body, "endDate");
        return new long[]{start == null ? Long.MIN_VALUE : millis(start), end == null ? Long.MAX_VALUE : millis(end)};
    }

    private static boolean within(long t, long[] range) {
        return t >= range[0] && t <= range[1];
    }

    /** Preconditions.formatDate's form or a plain day (UTC). */
    static long millis(String date) {
        try {
            return date.length() == 10 ? LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
                    : OffsetDateTime.parse(date, DATE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw ApiError.invalid("date", "FIELD_INVALID_FORMAT");
        }
    }

    /** A one-page PDF (Helvetica 11) with a title and lines of text. */
    static byte[] pdf(String title, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 740 Td 18 TL (").append(escape(title)).append(") Tj /F1 11 Tf T*");
        for (String l : lines) {
            text.append(" T* (").append(escape(l)).append(") Tj");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefAt = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefAt + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static String escape(String s) {
        return String.valueOf(s).replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.write(s.getBytes(StandardCharsets.ISO_8859_1), 0, s.length());
    }
}
