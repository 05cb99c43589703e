/*
 * Stand-in for the telehealth REST server (see StubServer): secure messages (SecureMessageAPI and
 * the deep-link ConsumerAPI.getMessageDetail). A message is one record of collection "messages"
 * between a consumer and a provider ("_senderId", "_recipientId"); the recipient's mailbox is
 * "Inbox", the sender's "Sent", each side deletes its own copy; "read" is the recipient's flag.
 * Every change stamps "_modified", which the mailboxes' "changes" calls return since a timestamp.
 * Providers write to consumers through POST providers/{id}/messages (their side; no SDK call).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Consumer sends read multipart parts; provider sends read form fields. A consumer send checks the
 * recipient provider, the topic, ownership of any original message, and the attachment's type and
 * size against systemConfiguration. It can add a JSON health summary, and a forward copies the
 * original's attachment records. Mailboxes count unread inbox messages that are not deleted, sort
 * newest first and page by offset. Reading, marking and deleting go through mine, which accepts
 * the owner or the consumer whose id is the owner's _parentId. Attachment downloads match only
 * sender or recipient ids directly, and the deep link needs just the API key.
 */
final class MessageArea implements StubServer.Area {

    @Override
    public void register(StubServer s) {
        s.route("POST", "consumers/{id}/messages", this::send);
        s.route("GET", "consumers/{id}/inbox", req -> mailbox(req, true, false));
        s.route("GET", "consumers/{id}/inbox/changes", req -> mailbox(req, true, true));
        s.route("GET", "consumers/{id}/sent", req -> mailbox(req, false, false));
        s.route("GET", "consumers/{id}/sent/changes", req -> mailbox(req, false, true));
        s.route("GET", "consumers/{id}/messageContacts", this::contacts);
        s.route("GET", "consumers/{id}/messageDeepLink", this::deepLink);
        s.route("GET", "messages/{id}", req -> Reply.data(detail(req, mine(req, req.query("type")), req.query("type"))));
        s.route("PUT", "messages/{id}", this::markRead);
        s.route("DELETE", "messages/{id}", this::remove);
        s.route("GET", "messages/{id}/attachments/{attachment}", this::attachment);
        s.route("POST", "providers/{id}/messages", this::providerSends);
        s.linker("consumer", (req, src, out) -> {
            String id = Render.str(src, "id");
            Render.link(out, "compose", req.link("consumers/" + id + "/messages"));
            Render.link(out, "inbox", req.link("consumers/" + id + "/inbox"));
            Render.link(out, "sentMessages", req.link("consumers/" + id + "/sent"));
            Render.link(out, "messageContacts", req.link("consumers/" + id + "/messageContacts"));
            Render.link(out, "secureMessageDeepLink", req.link("consumers/" + id + "/messageDeepLink"));
        });
    }

    // ---- sending

    private Reply send(Request req) {
        JsonObject consumer = PracticeArea.consumer(req, req.param("id"));
        JsonObject provider = req.store.find("providers", text(req, "recipientId"));
        if (provider == null || !Render.bool(provider, "canAcceptSecureMessage")) {
            throw ApiError.invalid("recipientId", provider == null ? "FIELD_REQUIRED" : "FIELD_INVALID_SELECTION");
        }
        String topic = text(req, "topicType");
        if (topic != null && req.store.findBy("topicTypes", "code", topic) == null) {
            throw ApiError.invalid("topicType", "FIELD_INVALID_SELECTION");
        }
        JsonObject original = null;
        if (text(req, "originalMessageId") != null) {
            original = req.store.require("messages", text(req, "originalMessageId"), "message");
            if (!Render.str(consumer, "id").equals(Render.str(original, "_senderId"))
                    && !Render.str(consumer, "id").equals(Render.str(original, "_recipientId"))) {
                throw ApiError.notFound("message", text(req, "originalMessageId"));
            }
        }
        JsonArray attachments = new JsonArray();
        byte[] file = req.part("attachment");
        if (file != null) {
            JsonObject config = req.store.object("systemConfiguration");
            String type = text(req, "attachmentMimeType");
            if (!PracticeArea.strings(config, "mimeTypeAllowedList").contains(type)) {
                throw ApiError.invalid("attachmentMimeType", "FIELD_INVALID_SELECTION");
            }
            if (file.length > config.get("secureMessageAttachmentMaxSizeKB").getAsInt() * 1024) {
                throw ApiError.invalid("attachment", "FIELD_TOO_LARGE");
            }
            attachments.add(attachment(req, text(req, "attachmentFileName"), type, file));
        }
        if ("true".equals(text(req, "attachHealthSummary"))) {
            byte[] summary = Render.GSON.toJson(HealthRecordArea.summary(req, consumer)).getBytes(StandardCharsets.UTF_8);
            attachments.add(attachment(req, "HealthSummary.json", "application/json", summary));
        }
        if (original != null && "Forward".equals(text(req, "action"))) {
            attachments.addAll(original.getAsJsonArray("_attachments"));
        }
        JsonObject m = message(req, Render.str(consumer, "id"), Render.str(provider, "id"), text(req, "subject"), text(req, "body"), topic);
        m.add("_attachments", attachments);
        if (original != null) {
            m.addProperty("_sourceMessageId", Render.str(original, "id"));
            if ("Reply".equals(text(req, "action"))) {
                original.addProperty("isReplied", true);
                original.addProperty("_modified", System.currentTimeMillis());
            }
        }
        return Reply.data(Render.id(Render.str(m, "id")));
    }

    /** A provider writes to a consumer: form recipientId, subject, body, topicType. */
    private Reply providerSends(Request req) {
        JsonObject provider = req.store.require("providers", req.param("id"), "provider");
        JsonObject consumer = req.store.require("consumers", req.form("recipientId"), "consumer");
        JsonObject m = message(req, Render.str(provider, "id"), Render.str(consumer, "id"), req.form("subject"), req.form("body"), req.form("topicType"));
        return Reply.data(Render.id(Render.str(m, "id")));
    }

    private static JsonObject message(Request req, String from, String to, String subject, String body, String topic) {
        JsonObject m = new JsonObject();
        long now = System.currentTimeMillis();
        m.addProperty("id", req.store.newId("msg"));
        m.addProperty("_senderId", from);
        m.addProperty("_recipientId", to);
        m.addProperty("subject", subject);
        m.addProperty("body", body == null ? "" : body);
        m.addProperty("_topic", topic);
        m.addProperty("date", String.valueOf(now));
        m.addProperty("_modified", now);
        m.addProperty("read", false);
        m.add("_attachments", new JsonArray());
        req.store.list("messages").add(m);
        return m;
    }

    private static JsonObject attachment(Request req, String name, String type, byte[] data) {
        JsonObject a = new JsonObject();
        a.addProperty("id", req.store.newId("att"));
        a.addProperty("name", name);
        a.addProperty("type", type);
        a.addProperty("size", data.length);
        a.addProperty("_data", Base64.getEncoder().encodeToString(data));
        return a;
    }

    // ---- mailboxes

    /**
     * The consumer's inbox or sent box, newest first: a page (offset, maxResults, -1 all) of the
     * messages dated up to timestamp; or, for changes, every message of the box changed since then,
     * deleted ones included (isDeleted).
     */
    private Reply mailbox(Request req, boolean inbox, boolean changes) {
        String consumerId = Render.str(PracticeArea.consumer(req, req.param("id")), "id");
        long now = System.currentTimeMillis();
        long since = changes ? number(req.query("since"), "since") : 0;
        long until = !changes && req.query("timestamp") != null ? number(req.query("timestamp"), "timestamp") : Long.MAX_VALUE;
        List<JsonObject> box = new ArrayList<>();
        int unread = 0;
        for (JsonElement e : req.store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            if (!consumerId.equals(Render.str(m, inbox ? "_recipientId" : "_senderId"))) {
                continue;
            }
            boolean deleted = Render.bool(m, inbox ? "_deletedByRecipient" : "_deletedBySender");
            if (inbox && !deleted && !Render.bool(m, "read")) {
                unread++;
            }
            if (changes ? m.get("_modified").getAsLong() >= since : !deleted && Long.parseLong(Render.str(m, "date")) <= until) {
                box.add(m);
            }
        }
        box.sort((a, b) -> Long.compare(Long.parseLong(Render.str(b, "date")), Long.parseLong(Render.str(a, "date"))));
        int offset = req.query("offset") == null ? 0 : Integer.parseInt(req.query("offset"));
        int max = req.query("maxResults") == null ? -1 : Integer.parseInt(req.query("maxResults"));
        JsonArray messages = new JsonArray();
        for (int i = Math.min(offset, box.size()); i < box.size() && (max < 0 || messages.size() < max); i++) {
            messages.add(item(req, box.get(i), inbox));
        }
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", String.valueOf(now));
        data.addProperty("total", box.size());
        if (inbox) {
            data.addProperty("unread", unread);
        }
        data.add("messages", messages);
        Render.link(data, "changes", req.link("consumers/" + consumerId + (inbox ? "/inbox" : "/sent") + "/changes"));
        return Reply.data(data);
    }

    /** A mailbox entry (MailboxMessage). */
    private static JsonObject item(Request req, JsonObject m, boolean inbox) {
        JsonObject o = new JsonObject();
        o.add("id", Render.id(Render.str(m, "id")));
        o.addProperty("href", req.link("messages/" + Render.str(m, "id")));
        o.addProperty("date", Render.str(m, "date"));
        o.addProperty("subject", Render.str(m, "subject"));
        JsonObject topic = req.store.findBy("topicTypes", "code", Render.str(m, "_topic"));
        if (topic != null) {
            o.add("topicType", Render.plain(req, topic));
        }
        o.addProperty("isDeleted", Render.bool(m, inbox ? "_deletedByRecipient" : "_deletedBySender"));
        o.addProperty("isReplied", Render.bool(m, "isReplied"));
        o.addProperty("hasAttachment", m.getAsJsonArray("_attachments").size() > 0);
        String body = Render.str(m, "body");
        o.addProperty("bodyPreview", body.length() > 50 ? body.substring(0, 50) : body);
        o.addProperty("senderName", name(req, Render.str(m, "_senderId")));
        JsonArray recipients = new JsonArray();
        recipients.add(name(req, Render.str(m, "_recipientId")));
        o.add("nonMemberRecipients", recipients);
        if (inbox) {
            o.addProperty("isUnread", !Render.bool(m, "read"));
            o.addProperty("selfRecipient", name(req, Render.str(m, "_recipientId")));
        }
        return o;
    }

    /** A message with its body, attachments and people (MessageDetail), as seen from that mailbox. */
    private static JsonObject detail(Request req, JsonObject m, String type) {
        boolean inbox = "Inbox".equals(type);
        JsonObject o = item(req, m, inbox);
        o.addProperty("body", Render.str(m, "body"));
        if (Render.str(m, "_sourceMessageId") != null) {
            o.add("sourceMessageId", Render.id(Render.str(m, "_sourceMessageId")));
        }
        JsonArray attachments = new JsonArray();
        for (JsonElement e : m.getAsJsonArray("_attachments")) {
            JsonObject a = Render.plain(req, e).getAsJsonObject();
            Render.link(a, "getAttachment", req.link("messages/" + Render.str(m, "id") + "/attachments/" + Render.str(e.getAsJsonObject(), "id")));
            attachments.add(a);
        }
        o.addProperty("attachmentCount", attachments.size());
        o.add("attachments", attachments);
        o.addProperty("threadOpen", true);
        JsonObject sender = req.store.find("providers", Render.str(m, "_senderId"));
        o.addProperty("canReply", inbox && sender != null && Render.bool(sender, "canAcceptSecureMessage"));
        o.addProperty("messageType", type);
        o.add("sender", account(req, Render.str(m, "_senderId")));
        o.remove("nonMemberRecipients");
        if (inbox) {
            o.add("selfRecipient", account(req, Render.str(m, "_recipientId")));
        } else {
            JsonArray to = new JsonArray();
            to.add(account(req, Render.str(m, "_recipientId")));
            o.add("nonMemberRecipients", to);
        }
        return o;
    }

    private static JsonObject account(Request req, String id) {
        JsonObject who = req.store.find("providers", id);
        who = who != null ? who : req.store.require("consumers", id, "consumer");
        JsonObject o = new JsonObject();
        o.add("id", Render.id(id));
        o.addProperty("firstName", Render.str(who, "firstName"));
        o.addProperty("lastName", Render.str(who, "lastName"));
        return o;
    }

    private static String name(Request req, String id) {
        JsonObject a = account(req, id);
        return Render.str(a, "firstName") + " " + Render.str(a, "lastName");
    }

    private Reply contacts(Request req) {
        PracticeArea.consumer(req, req.param("id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : req.store.list("providers")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject c = account(req, Render.str(p, "id"));
            c.addProperty("name", Render.str(c, "firstName") + " " + Render.str(c, "lastName"));
            c.addProperty("acceptsSecureMessage", Render.bool(p, "canAcceptSecureMessage"));
            out.add(c);
        }
        return Reply.data(out);
    }

    // ---- one message

    /** The message of the path in the user's mailbox of that type ("Inbox" or "Sent"). */
    private static JsonObject mine(Request req, String type) {
        JsonObject m = req.store.require("messages", req.param("id"), "message");
        String own = Render.str(req.requireAccount(), "consumerId");
        JsonObject owner = req.store.find("consumers", Render.str(m, "Sent".equals(type) ? "_senderId" : "_recipientId"));
        if (owner == null || !(own.equals(Render.str(owner, "id")) || own.equals(Render.str(owner, "_parentId")))) {
            throw ApiError.notFound("message", req.param("id"));
        }
        return m;
    }

    /** A message of the consumer's inbox by its id, on an anonymous call (a notification's deep link). */
    private Reply deepLink(Request req) {
        req.requireApiKey();
        JsonObject m = req.store.require("messages", req.query("messageId"), "message");
        if (!req.param("id").equals(Render.str(m, "_recipientId")) || Render.bool(m, "_deletedByRecipient")) {
            throw ApiError.notFound("message", req.query("messageId"));
        }
        return Reply.data(detail(req, m, "Inbox"));
    }

    private Reply markRead(Request req) {
        JsonObject m = mine(req, "Inbox");
        m.addProperty("read", true);
        m.addProperty("_modified", System.currentTimeMillis());
        return Reply.data(detail(req, m, "Inbox"));
    }

    private Reply remove(Request req) {
        String type = "Sent".equals(req.query("type")) ? "Sent" : "Inbox";
        JsonObject m = mine(req, type);
        m.addProperty("Sent".equals(type) ? "_deletedBySender" : "_deletedByRecipient", true);
        m.addProperty("_modified", System.currentTimeMillis());
        return Reply.data(detail(req, m, type));
    }

    private Reply attachment(Request req) {
        JsonObject m = req.store.require("messages", req.param("id"), "message");
        String own = Render.str(req.requireAccount(), "consumerId");
        if (!own.equals(Render.str(m, "_senderId")) && !own.equals(Render.str(m, "_recipientId"))) {
            throw ApiError.notFound("message", req.param("id"));
        }
        for (JsonElement e : m.getAsJsonArray("_attachments")) {
            JsonObject a = e.getAsJsonObject();
            if (req.param("attachment").equals(Render.str(a, "id"))) {
                return Reply.file(Render.str(a, "type"), Base64.getDecoder().decode(Render.str(a, "_data")));
            }
        }
        throw ApiError.notFound("attachment", req.param("attachment"));
    }

    // ---- shared

    private static String text(Request req, String part) {
        byte[] b = req.part(part);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static long number(String s, String field) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            throw ApiError.invalid(field, "FIELD_INVALID_FORMAT");
        }
    }
}
