/*
 * Declares the consumer's secure-messaging operations. Calls that return at once, such as topic
 * types and the three draft getters, take no consumer. The other calls report a result or an
 * SDKError through a callback, and all of them except updateMessageRead take a Consumer. A draft
 * from any draft getter has a MessageDraft type, so it can be checked by validateMessageDraft and
 * passed to sendMessage.
 */
package app.sdk.core.callback;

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

import java.util.List;
import java.util.Map;

import app.callback.ListenerMarker;
import app.callback.ResultCallback;
import app.callback.ValidationCallback;

/**
 * The consumer's secure messages: drafts, sending, mailboxes, contacts, message state and
 * attachments. The SDK hands it out as a {@link ListenerMarker} (getSecureMessageManager()).
 */
public interface SecureMessageManager extends ListenerMarker {

    @NonNull
    List<TopicType> getTopicTypes();

    /**
     * The return type is void, so the String-to-String Map argument is the only channel this
     * signature offers for reporting results per field.
     */
    void validateMessageDraft(@NonNull MessageDraft messageDraft, @NonNull Map<String, String> fieldErrors);

    /**
     * MessageNotReplyableException is checked, so a caller must catch or declare it;
     * getForwardDraft takes the same MessageDetail but declares no exception.
     */
    @NonNull
    MessageDraft getReplyDraft(@NonNull MessageDetail messageDetail) throws MessageNotReplyableException;

    @NonNull
    AddressableMessageDraft getForwardDraft(@NonNull MessageDetail messageDetail);

    @NonNull
    NewMessageDraft getNewMessageDraft();

    /**
     * Reports through a ValidationCallback with a Void result, so success carries no data, unlike
     * the ResultCallback calls that follow.
     */
    void sendMessage(@NonNull Consumer consumer, @NonNull MessageDraft messageDraft, @NonNull ValidationCallback<Void, SDKError> callback);

    /**
     * offset and timestamp may be null, while maxResults, though boxed, may not; getSentMessages
     * repeats this exact paging shape.
     */
    void getInbox(@NonNull Consumer consumer, @Nullable Integer offset, @NonNull Integer maxResults, @Nullable Long timestamp, @NonNull ResultCallback<Inbox, SDKError> callback);

    void getSentMessages(@NonNull Consumer consumer, @Nullable Integer offset, @NonNull Integer maxResults, @Nullable Long timestamp, @NonNull ResultCallback<SentMessages, SDKError> callback);

    void getContacts(@NonNull Consumer consumer, @NonNull ResultCallback<List<SecureMessageContact>, SDKError> callback);

    void getMessageDetail(@NonNull Consumer consumer, @NonNull MailboxMessage mailboxMessage, @NonNull ResultCallback<MessageDetail, SDKError> callback);

    /**
     * Reaches a MessageDetail from a bare id string instead of the loaded MailboxMessage that
     * getMessageDetail needs.
     */
    void getInboxMessageDetail(@NonNull Consumer consumer, @NonNull String messageId, @NonNull ResultCallback<MessageDetail, SDKError> callback);

    void updateInbox(@NonNull Consumer consumer, @NonNull Inbox inbox, @NonNull ResultCallback<Inbox, SDKError> callback);

    void updateSentMessages(@NonNull Consumer consumer, @NonNull SentMessages sentMessages, @NonNull ResultCallback<SentMessages, SDKError> callback);

    /**
     * Both overloads report a MessageDetail, and unlike removeMessage neither needs a Consumer.
     */
    void updateMessageRead(@NonNull MessageDetail messageDetail, @NonNull ResultCallback<MessageDetail, SDKError> callback);

    void updateMessageRead(@NonNull InboxMessage inboxMessage, @NonNull ResultCallback<MessageDetail, SDKError> callback);

    void removeMessage(@NonNull Consumer consumer, @NonNull MessageDetail messageDetail, @NonNull ResultCallback<MessageDetail, SDKError> callback);

    void removeMessage(@NonNull Consumer consumer, @NonNull MailboxMessage mailboxMessage, @NonNull ResultCallback<MessageDetail, SDKError> callback);

    /**
     * The result type is Object, so the caller must know the attachment's runtime type and cast
     * it.
     */
    void getAttachment(@NonNull Consumer consumer, @NonNull AttachmentReference attachmentReference, @NonNull ResultCallback<Object, SDKError> callback);
}
