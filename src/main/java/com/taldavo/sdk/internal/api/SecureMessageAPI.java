/*
 * Declares the Retrofit calls for a consumer's secure messages: multipart sending, paged and
 * incremental reads of the inbox and sent box, the contact list, and reading, marking and deleting
 * one message. Each call gets its full link through @Url and the credential in the Authorization
 * header. The mailbox reads come in pairs: one fetches a page by offset and maxResults, its
 * Changes variant fetches what changed since a timestamp string. Single-message calls all answer
 * with the message detail in a DataWrapper.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.wrapper.DataWrapper;
import com.taldavo.sdk.internal.entity.wrapper.IdWrapper;
import com.taldavo.sdk.internal.entity.wrapper.InboxWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SecureMessageContactsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SentMessagesWrapper;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * REST calls of the consumer's secure messages: mailboxes, contacts, sending and message state.
 */
public interface SecureMessageAPI {

    /** Every part is text but {@code attachment} (the file's bytes); a null part is left out. */
    @Multipart
    @POST
    Call<IdWrapper> sendMessage(@Header("Authorization") String auth, @Url String endpoint,
            @Part("recipientId") RequestBody recipientId, @Part("subject") RequestBody subject,
            @Part("topicType") RequestBody topicType, @Part("body") RequestBody body,
            @Part("originalMessageId") RequestBody originalMessageId, @Part("action") RequestBody action,
            @Part("messageType") RequestBody messageType, @Part("attachment") RequestBody attachment,
            @Part("attachmentMimeType") RequestBody attachmentMimeType,
            @Part("attachmentFileName") RequestBody attachmentFileName,
            @Part("attachHealthSummary") RequestBody attachHealthSummary);

    /**
     * offset and maxResults are boxed, so null leaves them out of the query; e.g. offset 20 with
     * maxResults 10 asks for the page after the first twenty, and a null timestamp is omitted too.
     */
    @GET
    Call<InboxWrapper> getInboxMessages(@Header("Authorization") String auth, @Url String endpoint,
            @Query("offset") Integer offset, @Query("maxResults") Integer maxResults,
            @Query("timestamp") String timestamp);

    /**
     * The since value is passed through as a string and URL-encoded by Retrofit into the query;
     * null drops it.
     */
    @GET
    Call<InboxWrapper> getInboxMessagesChanges(@Header("Authorization") String auth, @Url String endpoint,
            @Query("since") String sinceTimestamp);

    @GET
    Call<SentMessagesWrapper> getSentMessages(@Header("Authorization") String auth, @Url String endpoint,
            @Query("offset") Integer offset, @Query("maxResults") Integer maxResults,
            @Query("timestamp") String timestamp);

    @GET
    Call<SentMessagesWrapper> getSentMessagesChanges(@Header("Authorization") String auth, @Url String endpoint,
            @Query("since") String sinceTimestamp);

    @GET
    Call<SecureMessageContactsWrapper> getContacts(@Header("Authorization") String auth, @Url String endpoint);

    /**
     * The detail and removal calls both send a type query value, left out when null, and read the
     * message back in a DataWrapper.
     */
    @GET
    Call<DataWrapper<MessageDetailImpl>> getMessageDetail(@Header("Authorization") String auth, @Url String endpoint,
            @Query("type") String type);

    /**
     * A PUT with no body and no parameters: which message to mark and the action itself are
     * carried entirely by the endpoint link.
     */
    @PUT
    Call<DataWrapper<MessageDetailImpl>> updateMessageRead(@Header("Authorization") String auth, @Url String endpoint);

    @DELETE
    Call<DataWrapper<MessageDetailImpl>> removeMessage(@Header("Authorization") String auth, @Url String endpoint,
            @Query("type") String type);
}
