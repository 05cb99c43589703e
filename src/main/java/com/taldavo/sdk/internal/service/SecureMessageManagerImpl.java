/*
 * Implements the SDK's secure messaging operations. It builds reply, forward and new-message
 * drafts, validates and sends them, fetches inbox and sent lists and refreshes them with changes
 * only, and reads contacts, message details and attachments; it can also mark messages read and
 * remove them. Each network method runs the same steps: take the URL from a named link or the href
 * of the entity passed in, get the user auth for that URL, run Preconditions checks, create an API
 * client bound to that URL, and enqueue the call with a RestCallback whose success branch shapes
 * the result. Two flows share state across calls. getContacts stamps each contact with the
 * consumer id that sendMessage later compares through ContactConsumerCheck. Lists returned by
 * getInbox and getSentMessages carry the timestamp and "changes" link that the update methods use
 * to merge newer entries into the same object.
 */
package com.taldavo.sdk.internal.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.AttachmentReference;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.entity.securemessage.detail.AddressableMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.NewMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.exception.MessageNotReplyableException;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.api.SecureMessageAPI;
import com.taldavo.sdk.internal.callback.FileDownloadCallback;
import com.taldavo.sdk.internal.callback.RestCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.AddressableMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.NewMessageDraftImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.SecureMessageContactImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxMessageImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl;
import com.taldavo.sdk.internal.entity.wrapper.IdWrapper;
import com.taldavo.sdk.internal.entity.wrapper.InboxWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SecureMessageContactsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SentMessagesWrapper;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.Preconditions;

import app.res.dimen.TelehealthSdk;
import app.callback.ResultCallback;
import app.sdk.core.callback.SecureMessageManager;
import app.callback.ValidationCallback;

import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every public operation is asynchronous: after the synchronous checks pass, results and server
 * errors reach the caller only through the callback passed in.
 */
public class SecureMessageManagerImpl extends BaseRequestHandler implements SecureMessageManager {

    /**
     * The log tag is built from the public interface name, not from this implementation class.
     */
    private static final String TAG = SecureMessageManager.class.getName();

    /**
     * Creates the secure message manager implementation.
     *
     * @param sdk - the SDK instance
     */
    public SecureMessageManagerImpl(TelehealthSdk sdk) {
        super(sdk);
    }

    @NonNull
    public List<TopicType> getTopicTypes() {
        // The cast through the raw List lets the topic type list from the SDK's initialization
        // data be returned as List<TopicType>; a cast never copies, so callers get that same list
        // instance.
        return (List<TopicType>) (List) getSdk().getInitialization().getTopicTypes();
    }

    /**
     * Adds errors to fieldErrors under keys prefixed with "messageDraft." and leaves existing
     * entries in place. The recipient is required. For addressable drafts, the chosen contact must
     * also accept secure messages (a forward draft addressed to the original sender has no contact
     * yet, as ContactConsumerCheck allows). The topic type is required only for new message drafts. The
     * draft must be a MessageDraftImpl.
     */
    public void validateMessageDraft(@NonNull MessageDraft messageDraft, @NonNull Map<String, String> fieldErrors) {
        String domain = "messageDraft";

        // The cast means any MessageDraft not created by this manager's draft factories fails here
        // with a ClassCastException.
        MessageDraftImpl mDraft = (MessageDraftImpl) messageDraft;

        // A null or empty recipient id gives FIELD_REQUIRED. Only when an id is present is the
        // selected contact checked for accepting secure messages, and a null contact skips that
        // check.
        if (TextUtils.isEmpty(mDraft.getRecipientId())) {
            fieldErrors.put(domain + ".recipientContact", "FIELD_REQUIRED");
        } else if (messageDraft instanceof AddressableMessageDraft && ((AddressableMessageDraftImpl) messageDraft).getRecipientContact() != null
                && !((AddressableMessageDraftImpl) messageDraft).getRecipientContact().getAcceptsSecureMessage()) {
            fieldErrors.put(domain + ".recipientContact", "FIELD_INVALID_SELECTION");
        }

        // Only NewMessageDraftImpl needs a topic; reply and forward drafts may have none, and
        // sendMessage then sends no topic part.
        if ((messageDraft instanceof NewMessageDraftImpl) && (mDraft.getTopicTypeImpl() == null)) {
            fieldErrors.put(domain + ".topicType", "FIELD_REQUIRED");
        }

        // This runs after the draft-specific checks, so it sees the map with any entries they
        // added under the same "messageDraft" domain.
        checkParams(domain, fieldErrors);
    }

    @NonNull
    public MessageDraft getReplyDraft(@NonNull MessageDetail messageDetail) throws MessageNotReplyableException {
        // Replies are gated by the message's own canReply flag. A message that cannot be replied
        // to raises MessageNotReplyableException instead of returning a draft.
        if (messageDetail.canReply()) {
            // The reply draft is bound to the original message and the "Reply" action. It also
            // gets the allowed MIME types and the attachment size limit in KB, read from the
            // configuration when the draft is built.
            return new MessageDraftImpl(getSdk().getApplicationContext(),
                    (MessageDetailImpl) messageDetail,
                    "Reply",
                    getSdk().getConfiguration().getMimeTypeAllowedList(),
                    getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB(),
                    false);
        } else {
            throw new MessageNotReplyableException();
        }
    }

    @NonNull
    public AddressableMessageDraft getForwardDraft(@NonNull MessageDetail messageDetail) {
        // Unlike replies, forwarding has no canReply gate, so a forward draft can be built for any
        // message detail. It is addressable, so the caller picks the recipient contact.
        return new AddressableMessageDraftImpl(getSdk().getApplicationContext(),
                (MessageDetailImpl) messageDetail,
                "Forward",
                getSdk().getConfiguration().getMimeTypeAllowedList(),
                getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB());
    }

    @NonNull
    public NewMessageDraft getNewMessageDraft() {
        // A new draft has no original message, so sendMessage sends neither the original message
        // id nor the message type part for it.
        return new NewMessageDraftImpl(getSdk().getApplicationContext(),
                getSdk().getConfiguration().getMimeTypeAllowedList(),
                getSdk().getConfiguration().getSecureMessageAttachmentMaxSizeKB());
    }

    public void sendMessage(@NonNull Consumer consumer, @NonNull MessageDraft messageDraft, @NonNull final ValidationCallback<Void, SDKError> callback) {

        Logger.log(TAG, "sendMessage starting");

        // The "compose" link on the consumer supplies both the API base URL and the endpoint split
        // out by getEndpoint.
        final String url = ((AbsSDKEntity) consumer).getLink("compose").getUrl();
        final String auth = getUserAuth(url);

        // The auth token and link checks run before any validation, so a consumer without the link
        // or auth fails here rather than through onValidationFailure.
        Preconditions.check(new Preconditions.AuthToken(auth), new Preconditions.LinkCheck((AbsSDKEntity) consumer, "compose"));

        if (messageDraft instanceof AddressableMessageDraft) {
            // Only addressable (forward) drafts carry a chosen contact. The check stops a contact
            // fetched for one consumer from being used to send as another.
            Preconditions.check(new ContactConsumerCheck((AddressableMessageDraft) messageDraft, consumer));
        }

        // Field errors are collected into a fresh map. If any exist the caller gets
        // onValidationFailure with the whole map, and no request is sent.
        final Map<String, String> valErrorsMap = new HashMap<>();
        validateMessageDraft(messageDraft, valErrorsMap);
        if (!valErrorsMap.isEmpty()) {
            callback.onValidationFailure(valErrorsMap);
            return;
        }

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);

        MessageDraftImpl mDraft = (MessageDraftImpl) messageDraft;
        MessageDetailImpl originalMsg = mDraft.getOriginalMessage();

        // Each draft field becomes a separate request body for the multipart call. A part is null
        // when its source is absent: topic without a topic type, the original id and message type
        // without an original message, and the three attachment parts when there is no attachment.
        RequestBody recipient = createStringBody(mDraft.getRecipientId());
        RequestBody subject = createStringBody(mDraft.getSubject());
        RequestBody topicType = mDraft.getTopicTypeImpl() != null ? createStringBody(mDraft.getTopicTypeImpl().getCode()) : null;
        RequestBody msgBody = createStringBody(mDraft.getBody());
        RequestBody origMsgId = originalMsg != null ?
                createStringBody(originalMsg.getEntityId().getEncryptedId()) : null;
        // The action (for example the "Reply" or "Forward" value given when the draft was built)
        // is sent on every draft.
        RequestBody origAction = createStringBody(mDraft.getAction().toString());
        RequestBody msgType = originalMsg != null ? createStringBody(originalMsg.getMessageType()) : null;
        RequestBody attachment = mDraft.hasAttachment() ? createBinaryBody(mDraft.getAttachmentData()) : null;
        RequestBody attachmentMimeType = mDraft.hasAttachment() ? createStringBody(mDraft.getAttachmentMimeType()) : null;
        RequestBody attachmentFileName = mDraft.hasAttachment() ? createStringBody(mDraft.getAttachmentFileName()) : null;
        // The health summary flag is always sent, as the text "true" or "false".
        RequestBody healthRecordLink = createStringBody(Boolean.toString(mDraft.isAttachHealthSummary()));

        api.sendMessage(auth, getEndpoint(url), recipient, subject, topicType, msgBody, origMsgId, origAction, msgType, attachment, attachmentMimeType, attachmentFileName, healthRecordLink)
                .enqueue(new RestCallback<IdWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<IdWrapper> call, Response<IdWrapper> response) {
                        // On success the returned IdWrapper body is not read; the caller gets
                        // onResponse(null, null), which matches the Void result type.
                        if (response.isSuccessful()) {
                            callback.onResponse(null, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    public void getInbox(@NonNull Consumer consumer, @Nullable Integer offset, @NonNull Integer maxResults, @Nullable Long timestamp, @NonNull final ResultCallback<Inbox, SDKError> callback) {

        Logger.log(TAG, "getInbox starting");

        final String url = ((AbsSDKEntity) consumer).getLink("inbox").getUrl();
        final String auth = getUserAuth(url);

        // The MaxResultsCheck condition accepts -1 (all results) or any value of 1 or more. For
        // example, null, 0 and -5 fail while -1 and 20 pass.
        Preconditions.check(new Preconditions.AuthToken(auth),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "inbox"),
                new MaxResultsCheck(maxResults != null && maxResults >= -1 && maxResults != 0));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        // Offset and the timestamp string may be null and are passed through as null; the
        // timestamp is sent as its decimal text, e.g. 1700 becomes "1700".
        api.getInboxMessages(auth, getEndpoint(url), offset, maxResults, (timestamp != null ? timestamp.toString() : null))
                .enqueue(new RestCallback<InboxWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<InboxWrapper> call, Response<InboxWrapper> response) {
                        if (response.isSuccessful()) {
                            // prepare() runs on the parsed inbox before the caller sees it, so the
                            // caller gets the prepared object.
                            InboxImpl inbox = response.body().getContent();
                            inbox.prepare();
                            callback.onResponse(inbox, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    public void getSentMessages(@NonNull Consumer consumer, @Nullable Integer offset, @NonNull Integer maxResults, @Nullable Long timestamp, @NonNull final ResultCallback<SentMessages, SDKError> callback) {
        Logger.log(TAG, "getSentMessages starting");

        final String url = ((AbsSDKEntity) consumer).getLink("sentMessages").getUrl();
        final String auth = getUserAuth(url);

        // Same range rule as getInbox: -1 for all results, or at least 1.
        Preconditions.check(new Preconditions.AuthToken(auth),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "sentMessages"),
                new MaxResultsCheck(maxResults >= -1 && maxResults != 0));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        api.getSentMessages(auth, getEndpoint(url), offset, maxResults, (timestamp != null ? timestamp.toString() : null))
                .enqueue(new RestCallback<SentMessagesWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<SentMessagesWrapper> call, Response<SentMessagesWrapper> response) {
                        if (response.isSuccessful()) {
                            // As with the inbox, the sent list is prepared before it is delivered.
                            SentMessagesImpl sentMessages = response.body().getContent();
                            sentMessages.prepare();
                            callback.onResponse(sentMessages, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    public void getContacts(@NonNull Consumer consumer, @NonNull final ResultCallback<List<SecureMessageContact>, SDKError> callback) {

        Logger.log(TAG, "getContacts starting");

        final String url = ((AbsSDKEntity) consumer).getLink("messageContacts").getUrl();
        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "messageContacts"));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        api.getContacts(auth, getEndpoint(url))
                .enqueue(new RestCallback<SecureMessageContactsWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<SecureMessageContactsWrapper> call, Response<SecureMessageContactsWrapper> response) {
                        if (response.isSuccessful()) {
                            // Each contact gets the requesting consumer's entity id.
                            // ContactConsumerCheck in sendMessage compares against this id when
                            // one of these contacts is chosen as a forward recipient.
                            List<SecureMessageContactImpl> contacts = response.body().getContent();
                            for (SecureMessageContactImpl contact : contacts) {
                                contact.setConsumerId(((AbsIdEntity) consumer).getEntityId());
                            }
                        }
                        // Unlike the other handlers, this one always calls the base onResponse, on
                        // success after stamping the contacts, so the base class delivers both
                        // outcomes.
                        super.onResponse(call, response);
                    }
                });
    }

    public void getMessageDetail(@NonNull Consumer consumer, @NonNull MailboxMessage mailboxMessage, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "getMessageDetail starting");

        // The URL is the mailbox message's own href rather than a named link, so only the auth
        // token is checked. The consumer argument is not used in building the request.
        final String url = ((AbsSDKEntity) mailboxMessage).getHref();
        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        // The mailbox message's type is sent with the request as text.
        api.getMessageDetail(auth, getEndpoint(url), ((MailboxMessageImpl) mailboxMessage).getType().toString())
                .enqueue(new RestCallback<>(callback));
    }

    public void getInboxMessageDetail(@NonNull Consumer consumer, @NonNull String messageId, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "getInboxMessageDetail with ID started");

        // The deep link comes from the consumer, and the message is looked up by the caller's raw
        // message id rather than by a mailbox entry.
        final String url = ((AbsSDKEntity) consumer).getLink("secureMessageDeepLink").getUrl();
        final String auth = getUserAuth(url);

        // User auth is still derived and checked for the deep link URL even though that value is
        // not sent with the request.
        Preconditions.check(new Preconditions.AuthToken(auth),
                new Preconditions.LinkCheck((AbsSDKEntity) consumer, "secureMessageDeepLink"));

        // the deep link request itself is sent with the anonymous auth value
        ConsumerAPI api = clientFactory.createApi(url, ConsumerAPI.class);
        // The fixed "Inbox" argument means this path looks the message up as an inbox message.
        api.getMessageDetail(getAnonymousAuth(), getEndpoint(url), messageId, "Inbox")
                .enqueue(new RestCallback<>(callback));
    }

    public void updateInbox(@NonNull Consumer consumer, @NonNull Inbox inbox, @NonNull final ResultCallback<Inbox, SDKError> callback) {
        Logger.log(TAG, "updateInbox starting");

        // The "changes" link comes from the inbox object, so only an inbox returned by an earlier
        // getInbox or updateInbox call can be refreshed this way.
        final String url = ((AbsSDKEntity) inbox).getLink("changes").getUrl();
        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth),
                new Preconditions.LinkCheck((AbsSDKEntity) inbox, "changes"));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        // The inbox's current timestamp is sent as text to request only changes since then.
        api.getInboxMessagesChanges(auth, getEndpoint(url), String.valueOf(inbox.getTimestamp()))
                .enqueue(new RestCallback<InboxWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<InboxWrapper> call, Response<InboxWrapper> response) {
                        if (response.isSuccessful()) {
                            // The change page is merged into the caller's existing inbox, and that
                            // same instance, now updated, is passed back rather than a new object.
                            InboxImpl newPage = response.body().getContent();
                            ((InboxImpl) inbox).merge(newPage);
                            callback.onResponse(inbox, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    public void updateSentMessages(@NonNull Consumer consumer, @NonNull SentMessages sentMessages, @NonNull final ResultCallback<SentMessages, SDKError> callback) {
        Logger.log(TAG, "updateSentMessages starting");

        // As with updateInbox, the "changes" link and timestamp come from a sent list returned by
        // an earlier call.
        final String url = ((AbsSDKEntity) sentMessages).getLink("changes").getUrl();
        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth),
                new Preconditions.LinkCheck((AbsSDKEntity) sentMessages, "changes"));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        api.getSentMessagesChanges(auth, getEndpoint(url), String.valueOf(sentMessages.getTimestamp()))
                .enqueue(new RestCallback<SentMessagesWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onResponse(Call<SentMessagesWrapper> call, Response<SentMessagesWrapper> response) {
                        if (response.isSuccessful()) {
                            // The merge goes through the MailboxImpl type and changes the caller's
                            // sent list in place; the callback then receives that same object.
                            SentMessagesImpl newPage = response.body().getContent();
                            ((MailboxImpl) sentMessages).merge(newPage);
                            callback.onResponse(sentMessages, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    public void updateMessageRead(@NonNull MessageDetail messageDetail, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "updateMessageRead (MessageDetail) starting");

        // Both overloads reduce their argument to its href and share one request path.
        updateMessageReadInternal(((AbsSDKEntity) messageDetail).getHref(), callback);
    }

    public void updateMessageRead(@NonNull InboxMessage inboxMessage, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "updateMessageRead (InboxMessage) starting");

        updateMessageReadInternal(((AbsSDKEntity) inboxMessage).getHref(), callback);
    }

    /**
     * The URL is the message's own href, so there is no named link to check, and only the auth
     * token is verified.
     */
    private void updateMessageReadInternal(String url, ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "updateMessageRead (internal) starting");

        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        api.updateMessageRead(auth, getEndpoint(url))
                .enqueue(new RestCallback<>(callback));
    }

    public void removeMessage(@NonNull Consumer consumer, @NonNull MessageDetail messageDetail, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "removeMessage (MessageDetail) starting");

        String urlLink = ((AbsSDKEntity) messageDetail).getHref();
        // For a message detail the type comes from getMessageType; the MailboxMessage overload
        // uses getType instead. Both are sent as text.
        String type = ((MessageDetailImpl) messageDetail).getMessageType().toString();

        removeMessageInternal(consumer, urlLink, type, callback);
    }

    public void removeMessage(@NonNull Consumer consumer, @NonNull MailboxMessage mailboxMessage, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "removeMessage (MailboxMessage) starting");

        String urlLink = ((AbsSDKEntity) mailboxMessage).getHref();
        String type = ((MailboxMessageImpl) mailboxMessage).getType().toString();

        removeMessageInternal(consumer, urlLink, type, callback);
    }

    /**
     * The server learns which message to remove from the href URL and the type text.
     */
    private void removeMessageInternal(@NonNull Consumer consumer, @NonNull String url, @NonNull String type, @NonNull ResultCallback<MessageDetail, SDKError> callback) {
        Logger.log(TAG, "removeMessage (internal) starting");

        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth));

        SecureMessageAPI api = clientFactory.createApi(url, SecureMessageAPI.class);
        api.removeMessage(auth, getEndpoint(url), type)
                .enqueue(new RestCallback<>(callback));
    }

    public void getAttachment(@NonNull Consumer consumer, @NonNull AttachmentReference attachmentReference, @NonNull final ResultCallback<Object, SDKError> callback) {
        Logger.log(TAG, "getAttachment starting");

        // The attachment reference's own "getAttachment" link is used, and the request goes
        // through ConfigurationAPI rather than SecureMessageAPI.
        final String url = ((AbsSDKEntity) attachmentReference).getLink("getAttachment").getUrl();
        final String auth = getUserAuth(url);

        Preconditions.check(new Preconditions.AuthToken(auth), new Preconditions.LinkCheck((AbsSDKEntity) attachmentReference, "getAttachment"));
        ConfigurationAPI api = clientFactory.createApi(url, ConfigurationAPI.class);
        // FileDownloadCallback receives the attachment's name along with the caller's callback,
        // and its result type is the untyped Object.
        api.getAttachment(auth, getEndpoint(url))
                .enqueue(new FileDownloadCallback(callback, attachmentReference.getName()));
    }

    /**
     * Passes when the draft has no recipient contact yet (such as a forward addressed to the
     * original sender). Otherwise the contact's stored consumer id must equal the sending
     * consumer's entity id, which relies on the stamp set by getContacts.
     */
    static class ContactConsumerCheck extends Preconditions.BooleanRule {

        ContactConsumerCheck(AddressableMessageDraft messageDraft, Consumer consumer) {
            super(messageDraft.getRecipientContact() == null ||
                    ((SecureMessageContactImpl) messageDraft.getRecipientContact()).getConsumerId()
                            .equals(((AbsIdEntity) consumer).getEntityId()));
        }

        @Override
        public String getMessage() {
            // The message reported when the check fails.
            return "contact is associated with a different consumer";
        }
    }

    /**
     * Wraps a boolean that the caller has already computed, so the range rule lives at the
     * getInbox and getSentMessages call sites and this class only supplies the message.
     */
    static class MaxResultsCheck extends Preconditions.BooleanRule {

        MaxResultsCheck(Boolean condition) {
            super(condition);
        }

        @Override
        public String getMessage() {
            // The text matches the rule the callers build: -1, or any value of 1 or more.
            return "maxResults must be at least 1, or -1 for all";
        }
    }
}
