/*
 * Covers SecureMessageManager as the SDK hands it out: topic types, reply and forward drafts,
 * sending with attachments, inbox and sent mailboxes, message detail, marking read, deleting and
 * downloading attachments. Each test gets a freshly initialized SdkTestSupport, logs Ada in and
 * keeps her Consumer. Manager calls deliver into a Result that the test reads straight after.
 * Mailbox lists arrive oldest first, so newest() takes the last element. providerWrites posts
 * straight to the server, so that a new incoming message appears between two inbox reads.
 */
package com.taldavo.sdk.internal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.taldavo.sdk.SdkTestSupport;
import com.taldavo.sdk.SdkTestSupport.Result;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.detail.AddressableMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.exception.MessageNotReplyableException;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.UploadAttachmentImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.taldavo.sdk.internal.util.StreamUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.sdk.core.callback.SecureMessageManager;

/**
 * Secure messages through the SDK as an app calls them (JOBS.md I1-I5): Ada's seeded mailbox
 * (two messages from providers, one sent), messages to and from a provider, attachments.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureMessageManagerTest {

    private SdkTestSupport t;
    private SecureMessageManager messages;
    private Consumer ada;

    @Before
    public void setUp() throws Exception {
        t = SdkTestSupport.start().initialize();
        final Result<Consumer, SDKError> consumer = new Result<>();
        // getConsumer turns Ada's login into the Consumer that nearly every message call below
        // takes.
        t.sdk.getConsumerManager().getConsumer(t.loginAda(), consumer);
        ada = consumer.value();
        messages = (SecureMessageManager) t.sdk.getSecureMessageManager();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void i1TopicTypesAndDrafts() throws Exception {
        // Topic types are returned directly. Index 0 is General question, and index 1 is the topic
        // used when sending.
        assertEquals("General question", messages.getTopicTypes().get(0).getName());
        // The newest inbox message is the lab results note, and its detail is what both drafts are
        // built from.
        final MessageDetail labResults = detail(newest(inbox().getMessages()));
        // A reply prefixes the subject with RE: and is addressed to the message's sender.
        final MessageDraft reply = messages.getReplyDraft(labResults);
        assertEquals("RE: Your lab results", reply.getSubject());
        assertEquals("Maya Patel", reply.getRecipientName());
        // A forward prefixes FW: and carries the source message's single attachment.
        final AddressableMessageDraft forward = messages.getForwardDraft(labResults);
        assertEquals("FW: Your lab results", forward.getSubject());
        assertEquals(1, forward.getSourceAttachments().size());
        final Map<String, String> errors = new HashMap<>();
        // validateMessageDraft reports by filling the map it is given, not by returning or
        // throwing.
        messages.validateMessageDraft(forward, errors);
        assertTrue("a forward to the original sender needs no contact", errors.isEmpty());
    }

    @Test
    public void i2SendAMessageWithAnAttachment() throws Exception {
        final NewMessageDraft draft = messages.getNewMessageDraft();
        // The draft gets a contact, the topic at index 1, a subject, a body and one three-byte PNG
        // upload before it is sent.
        draft.setRecipientContact(contact("Maya Patel"));
        draft.setTopicType(messages.getTopicTypes().get(1));
        draft.setSubject("Refill");
        draft.setBody("Please see the photo of the label.");
        draft.setAttachment(upload("label.png", "image/png", new byte[]{1, 2, 3}));
        final Result<Void, SDKError> sent = new Result<>();
        messages.sendMessage(ada, draft, sent);
        sent.value();

        final Result<SentMessages, SDKError> box = new Result<>();
        // A null start, a maximum of -1 and a null filter fetch the whole sent box, as inbox()
        // does for the inbox. Its newest entry is the message just sent, and it has an attachment.
        messages.getSentMessages(ada, null, -1, null, box);
        assertEquals("Refill", newest(box.value().getMessages()).getSubject());
        assertTrue(newest(box.value().getMessages()).hasAttachment());

        // The forward reuses the lab results message. setAttachHealthSummary adds a generated file
        // next to the forwarded attachment.
        final AddressableMessageDraft forward = messages.getForwardDraft(detail(newest(inbox().getMessages())));
        forward.setRecipientContact(contact("Maya Patel"));
        forward.setAttachHealthSummary(true);
        SdkTestSupport.<Void>call(r -> messages.sendMessage(ada, forward, r));
        final SentMessages sentBox = SdkTestSupport.call(r -> messages.getSentMessages(ada, null, -1, null, r));
        final MessageDetail forwarded = SdkTestSupport.call(r -> messages.getMessageDetail(ada, newest(sentBox.getMessages()), r));
        // The generated summary is listed first and the original results.txt second.
        assertEquals(List.of("HealthSummary.json", "results.txt"), List.of(forwarded.getAttachments().get(0).getName(), forwarded.getAttachments().get(1).getName()));
        // Downloading the summary gives a stream whose UTF-8 text contains Peanuts, a seeded
        // entry, which shows that Ada's own data was written into it.
        final FileAttachmentImpl summary = (FileAttachmentImpl) SdkTestSupport.<Object>call(r -> messages.getAttachment(ada, forwarded.getAttachments().get(0), r));
        assertTrue(new String(StreamUtils.readBytes(summary.getInputStream()), StandardCharsets.UTF_8).contains("Peanuts"));
    }

    @Test
    public void i3InboxSentRefreshAndContacts() throws Exception {
        final Inbox inbox = inbox();
        // a mailbox is sorted in its ascending order: oldest first
        assertEquals(List.of("Prescription renewed", "Your lab results"), subjects(inbox.getMessages()));
        // One of the two seeded messages is unread.
        assertEquals(1, ((InboxImpl) inbox).getUnread());
        // The provider prov-2 posts a message to Ada, so the server now holds a message this Inbox
        // object has not seen.
        providerWrites("prov-2", "Follow-up");
        final Result<Inbox, SDKError> refreshed = new Result<>();
        // updateInbox appends the new message last and raises the unread count on the original
        // inbox object to 2, so the Inbox that is passed in is updated in place.
        messages.updateInbox(ada, inbox, refreshed);
        assertEquals(List.of("Prescription renewed", "Your lab results", "Follow-up"), subjects(refreshed.value().getMessages()));
        assertEquals(2, ((InboxImpl) inbox).getUnread());

        final Result<SentMessages, SDKError> sent = new Result<>();
        // Page 0 with up to 10 results. Ada's one seeded sent message comes first.
        messages.getSentMessages(ada, 0, 10, null, sent);
        assertEquals("Question about my visit", sent.value().getMessages().get(0).getSubject());
        final Result<List<SecureMessageContact>, SDKError> contacts = new Result<>();
        messages.getContacts(ada, contacts);
        // Three contacts, and the third does not accept secure messages.
        assertEquals(3, contacts.value().size());
        assertFalse(contacts.value().get(2).acceptsSecureMessage());
    }

    @Test
    public void i4DetailDeepLinkMarkReadAndDelete() {
        final Inbox inbox = inbox();
        final InboxMessage first = newest(inbox.getMessages());
        assertEquals("Your results are in: all values are normal.", detail(first).getBody());
        final Result<MessageDetail, SDKError> byId = new Result<>();
        // Fetches detail from a message id alone, with no InboxMessage. msg-1 resolves to the lab
        // results message.
        messages.getInboxMessageDetail(ada, "msg-1", byId);
        assertEquals("Your lab results", byId.value().getSubject());
        // A detail parsed from JSON that has no body returns null from getBodySpanned instead of
        // failing.
        assertNull(new Gson().fromJson("{\"subject\": \"No body\"}", MessageDetailImpl.class).getBodySpanned());

        final Result<MessageDetail, SDKError> read = new Result<>();
        // The newest message is marked read and then removed through its detail. The refresh
        // afterwards keeps only Prescription renewed, and unread drops to 0.
        messages.updateMessageRead(first, read);
        read.value();
        final Result<MessageDetail, SDKError> removed = new Result<>();
        messages.removeMessage(ada, byId.value(), removed);
        removed.value();
        final Result<Inbox, SDKError> refreshed = new Result<>();
        messages.updateInbox(ada, inbox, refreshed);
        assertEquals(List.of("Prescription renewed"), subjects(refreshed.value().getMessages()));
        assertEquals(0, ((InboxImpl) inbox).getUnread());
    }

    @Test
    public void i5DownloadAnAttachment() throws Exception {
        final MessageDetail labResults = detail(newest(inbox().getMessages()));
        final Result<Object, SDKError> file = new Result<>();
        // The first attachment of the lab results downloads as a FileAttachmentImpl with its name,
        // MIME type and full text.
        messages.getAttachment(ada, labResults.getAttachments().get(0), file);
        final FileAttachmentImpl attachment = (FileAttachmentImpl) file.value();
        assertEquals("results.txt", attachment.getName());
        assertEquals("text/plain", attachment.getType());
        assertEquals("Glucose: 92 mg/dL\n", new String(StreamUtils.readBytes(attachment.getInputStream()), StandardCharsets.UTF_8));
    }

    @Test
    public void draftValidationNeedsARecipientWhoAcceptsMessagesAndATopic() {
        final NewMessageDraft draft = messages.getNewMessageDraft();
        final Map<String, String> errors = new HashMap<>();
        // An empty draft gets two FIELD_REQUIRED errors, keyed under messageDraft.
        messages.validateMessageDraft(draft, errors);
        assertEquals(Map.of("messageDraft.recipientContact", "FIELD_REQUIRED", "messageDraft.topicType", "FIELD_REQUIRED"), errors);

        draft.setRecipientContact(contact("Nora Lind"));
        draft.setTopicType(messages.getTopicTypes().get(0));
        final Result<Void, SDKError> sent = new Result<>();
        // The draft now passes the required checks, yet send refuses the Nora Lind contact with
        // FIELD_INVALID_SELECTION. The error goes to the callback's validation map, not to an
        // exception.
        messages.sendMessage(ada, draft, sent);
        assertEquals(Map.of("messageDraft.recipientContact", "FIELD_INVALID_SELECTION"), sent.validationErrors());
    }

    @Test
    public void onlyReceivedMessagesFromProvidersCanBeAnswered() {
        final Result<SentMessages, SDKError> sent = new Result<>();
        messages.getSentMessages(ada, null, -1, null, sent);
        final Result<MessageDetail, SDKError> own = new Result<>();
        // Ada's own sent message, in detail form, makes getReplyDraft throw
        // MessageNotReplyableException.
        messages.getMessageDetail(ada, sent.value().getMessages().get(0), own);
        assertThrows(MessageNotReplyableException.class, () -> messages.getReplyDraft(own.value()));
    }

    @Test
    public void mailboxPagingAndMaxResults() {
        final Result<Inbox, SDKError> page = new Result<>();
        // Page 1 with at most one result returns only Prescription renewed.
        messages.getInbox(ada, 1, 1, null, page);
        assertEquals(List.of("Prescription renewed"), subjects(page.value().getMessages()));
        // A maximum of 0 throws IllegalArgumentException at once instead of reaching the callback.
        assertThrows(IllegalArgumentException.class, () -> messages.getInbox(ada, null, 0, null, new Result<>()));
    }

    // ---- helpers

    private Inbox inbox() {
        final Result<Inbox, SDKError> r = new Result<>();
        // A null start, -1 and a null filter fetch the whole inbox, which most tests work from.
        messages.getInbox(ada, null, -1, null, r);
        return r.value();
    }

    private static <M> M newest(List<M> ascending) {
        // Lists are ascending, so the last element is the newest. An empty list would throw
        // IndexOutOfBoundsException.
        return ascending.get(ascending.size() - 1);
    }

    private MessageDetail detail(InboxMessage message) {
        final Result<MessageDetail, SDKError> r = new Result<>();
        // Expands an inbox entry into its detail, which includes the body and attachments.
        messages.getMessageDetail(ada, message, r);
        return r.value();
    }

    private SecureMessageContact contact(String name) {
        // Contacts are fetched again on every lookup. A name not found fails the test with an
        // AssertionError naming it.
        final Result<List<SecureMessageContact>, SDKError> r = new Result<>();
        messages.getContacts(ada, r);
        for (SecureMessageContact c : r.value()) {
            if (name.equals(c.getName())) {
                return c;
            }
        }
        throw new AssertionError(name);
    }

    private UploadAttachmentImpl upload(String name, String type, byte[] bytes) {
        // The SDK creates the upload object, and name, MIME type and an in-memory stream of the
        // bytes are set on it.
        final UploadAttachmentImpl a = (UploadAttachmentImpl) t.sdk.getNewUploadAttachment();
        a.setName(name);
        a.setType(type);
        a.setInputStream(new ByteArrayInputStream(bytes));
        return a;
    }

    /** The provider's side: a message to Ada, as the stand-in server takes it. */
    private void providerWrites(String providerId, String subject) throws Exception {
        // Posts to the provider's messages path under the server's base URL. The recipient c-1001
        // is the consumer whose inbox then shows the message, Ada.
        final HttpURLConnection c = (HttpURLConnection) new URL(t.server.baseUrl() + "providers/" + providerId + "/messages").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The subject is written into the form body without URL encoding, so callers pass only
            // values free of & and = signs.
            out.write(("recipientId=c-1001&subject=" + subject + "&body=See+you+soon").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request and waits for the reply. Any status other
        // than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Accepts any list of SecureMessage, whether inbox or sent, and keeps its order.
     */
    private static List<String> subjects(List<? extends com.taldavo.sdk.entity.securemessage.SecureMessage> list) {
        final List<String> out = new java.util.ArrayList<>();
        for (com.taldavo.sdk.entity.securemessage.SecureMessage m : list) {
            out.add(m.getSubject());
        }
        return out;
    }
}
