/*
 * Models the full detail of a received message as filled from JSON: body, attachments, reply and
 * thread flags, sender and recipients, on top of the shared message fields. Several getters
 * reshape the stored data when they are read. The body has its divider placeholder replaced by a
 * dashed line, attachments are sorted by name in place, and the recipient list is built from the
 * self recipient and the non-member recipients on first use. MessageDraftImpl reads sender,
 * recipients, body, subject and attachments from an instance to prefill a reply or forward.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import android.text.Html
import android.text.Spanned
import com.taldavo.sdk.entity.Account
import com.taldavo.sdk.entity.securemessage.detail.MessageDetail
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AccountImpl
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("javaSerializerForJvmClassName")
internal class MessageDetailImpl : SecureMessageImpl(), MessageDetail {

    @SerializedName("body")
    @Expose
    private var body: String? = null

    @SerializedName("sourceMessageId")
    @Expose
    private var sourceMessageId: Id? = null

    @SerializedName("attachmentCount")
    @Expose
    private var attachmentCount: Int = 0

    @SerializedName("attachments")
    @Expose
    private var attachments: MutableList<AttachmentReferenceImpl>? = null

    @SerializedName("threadOpen")
    @Expose
    private var threadOpen: Boolean = false

    @SerializedName("canReply")
    @Expose
    private var canReplyFlag: Boolean = false

    @SerializedName("messageType")
    @Expose
    var messageType: String? = null
        private set

    @SerializedName("sender")
    @Expose
    private var sender: AccountImpl? = null
    val senderImpl: AccountImpl? get() = sender

    @SerializedName("selfRecipient")
    @Expose
    private var selfRecipient: AccountImpl? = null

    @SerializedName("nonMemberRecipients")
    @Expose
    private var nonMemberRecipients: List<AccountImpl>? = null

    /**
     * Has no Gson annotations; getRecipients fills it from selfRecipient and nonMemberRecipients.
     */
    private var recipients = mutableListOf<AccountImpl>()

    override fun canReply(): Boolean = getCanReply()

    override fun getAttachmentCount(): Int = attachmentCount

    override fun getAttachments(): List<AttachmentReferenceImpl>? {
        // Sorts the stored list itself rather than a copy, so callers holding the returned list
        // see the new order. Lists of zero or one item are not sorted.
        if (attachments != null && attachments!!.size > 1) {
            attachments!!.sortWith(compareBy { it.name })
        }
        return attachments
    }

    override fun getBody(): String? = body?.replace("#msgHorizontalDivider", "-------------------------------")

    /**
     * {@inheritDoc}
     */
    override fun getBodySpanned(): Spanned? = getBody()?.let { Html.fromHtml(it) }

    /**
     * {@inheritDoc}
     */
    override fun getCanReply(): Boolean = canReplyFlag

    override fun getRecipients(): List<AccountImpl> {
        // When both source fields are null the list stays empty and is rebuilt on every call. The
        // self recipient always comes first: self A plus non-members B and C gives A, B, C, which
        // getRecipientsNames joins as "A, B, C" using full names.
        if (recipients.isEmpty()) {
            recipients = mutableListOf()
            if (selfRecipient != null) {
                recipients.add(selfRecipient!!)
            }
            if (nonMemberRecipients != null) {
                recipients.addAll(nonMemberRecipients!!)
            }
        }
        return recipients
    }

    override fun getRecipientsNames(): String = getRecipients().map { recipient -> recipient.fullName }.joinToString()

    override fun getSender(): Account? = senderImpl

    override fun isThreadOpen(): Boolean = threadOpen

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(MessageDetailImpl::class.java)
    }
}
