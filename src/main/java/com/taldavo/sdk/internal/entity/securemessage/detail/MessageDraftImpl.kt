/*
 * Builds an outgoing message draft: the body, one attachment held as bytes, the health-summary
 * flag, the recipient's encrypted id and name, and the action string the draft was created for.
 * When a source message is given, the constructor prefills the recipient from its sender, copies
 * the topic type, prefixes the subject and quotes the source in a formatted body. The populate
 * flag decides whether the source's attachments are carried over. A new attachment is read fully
 * into memory and must pass a size check against maxAttachmentKb and a type check against
 * allowedFileTypes before any field changes.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import android.content.Context
import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import app.res.dimen.StringResourceIds
import com.taldavo.sdk.entity.AttachmentReference
import com.taldavo.sdk.entity.UploadAttachment
import com.taldavo.sdk.entity.securemessage.detail.MessageDraft
import com.taldavo.sdk.exception.AttachmentTooBigException
import com.taldavo.sdk.exception.AttachmentTypeRejectedException
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl
import com.taldavo.sdk.internal.entity.FileAttachmentImpl
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.taldavo.sdk.internal.util.StreamUtils
import java.io.IOException
import java.text.MessageFormat
import java.util.Date

@Suppress("UNCHECKED_CAST", "javaSerializerForJvmClassName")
/**
 * The base implementation of [MessageDraft]. This base implementation provides the root of the reply vs. new logic.
 */
internal open class MessageDraftImpl(
    context: Context,
    @get:JvmName("getOriginalMessage")
    val sourceMessage: MessageDetailImpl?,
    private val secureMessageAction: String,
    private val allowedFileTypes: List<String>?,
    private val maxAttachmentKb: Int,
    populate: Boolean
) : SecureMessageImpl(), MessageDraft {

    /**
     * Read once during construction; the Context is not kept as a field.
     */
    private val replyPrefix: String = context.getString(StringResourceIds.awsdk_message_draft_reply_prefix)
    private val forwardPrefix: String = context.getString(StringResourceIds.awsdk_message_draft_forward_prefix)
    private val formatBodyReply: String = context.getString(StringResourceIds.awsdk_message_draft_format_body_reply)

    private var body: String? = ""
    private var attachHealthSummary: Boolean = false
    private var attachmentBytes: ByteArray = ByteArray(0)
    private var attachmentType: String = ""
    private var attachmentName: String = ""
    private var sourceAttachments: List<AttachmentReferenceImpl>? = null

    private var recipientEncryptedId: String? = null

    private var recipientName: String? = ""

    /**
     * Runs after the property initializers above, so the prefixes, the reply format and the
     * default field values are all set before populateFromSource overwrites them.
     */
    init {
        if (sourceMessage != null) {
            populateFromSource(sourceMessage, populate)
        }
    }

    override fun getBody(): String? = body

    /**
     * Returns null rather than an empty Spanned when the body is empty or null.
     */
    override fun getBodySpanned(): Spanned? = if (TextUtils.isEmpty(getBody())) null else Html.fromHtml(getBody())

    override fun getRecipientName(): String? = recipientName

    override fun getSourceAttachments(): List<AttachmentReference>? = sourceAttachments

    override fun isAttachHealthSummary(): Boolean = attachHealthSummary

    override fun setAttachHealthSummary(attachHealthSummary: Boolean) {
        this.attachHealthSummary = attachHealthSummary
    }

    @Throws(AttachmentTypeRejectedException::class, AttachmentTooBigException::class, IOException::class)
    override fun setAttachment(attachment: UploadAttachment?) {
        // Clears all three fields; hasAttachment then reports false because it checks for a
        // non-empty byte array.
        if (attachment == null) {
            attachmentBytes = ByteArray(0)
            attachmentType = ""
            attachmentName = ""
        } else {
            // Any other UploadAttachment fails this cast with ClassCastException, and a null input
            // stream fails the !! with NullPointerException.
            attachment as FileAttachmentImpl
            val stream = attachment.inputStream!!
            // The stream is read completely first, because validateSize checks the byte count.
            val bytes = StreamUtils.readBytes(stream)
            storeAttachment(bytes, attachment.type, attachment.name)
        }
    }

    override fun setBody(body: String?) {
        // Strips characters up to and including the space character from both ends; null stays
        // null.
        this.body = body?.trim { it <= ' ' }
    }

    override fun setBody(body: Editable?) {
        // Converts the styled text to HTML, then applies the same trimming through the String
        // overload.
        setBody(Html.toHtml(body))
    }

    open fun setRecipientName(recipientName: String?) {
        this.recipientName = recipientName
    }

    @JvmName("getAction")
    fun getSecureMessageAction(): String = secureMessageAction

    @JvmName("getAttachmentData")
    fun getAttachmentBytes(): ByteArray = attachmentBytes

    @JvmName("getAttachmentMimeType")
    fun getAttachmentType(): String = attachmentType

    @JvmName("getAttachmentFileName")
    fun getAttachmentName(): String = attachmentName

    fun hasAttachment(): Boolean = attachmentBytes.isNotEmpty()

    open fun getRecipientEncryptedId(): String? = recipientEncryptedId

    /** The name SecureMessageManagerImpl reads the recipient's encrypted id by. */
    fun getRecipientId(): String? = getRecipientEncryptedId()

    open fun setRecipientEncryptedId(recipientEncryptedId: String?) {
        this.recipientEncryptedId = recipientEncryptedId
    }

    private fun populateFromSource(sourceMessage: MessageDetailImpl, populate: Boolean) {
        setRecipientName(sourceMessage.senderImpl?.fullName)
        // Needs the source message to have a sender, because a null senderImpl cannot be cast to
        // AbsIdEntity.
        setRecipientEncryptedId((sourceMessage.senderImpl as AbsIdEntity).entityId?.encryptedId)
        setTopicType(sourceMessage.topicTypeImpl)
        // The subject is prefixed here, but buildBodyReply reads the source's own subject, so the
        // quoted subject carries no prefix.
        setSubject(prefixSubject(sourceMessage.getSubject()))
        setBody(buildBodyReply(sourceMessage))
        // Without populate the source's attachments are dropped; AddressableMessageDraftImpl
        // always passes true.
        sourceAttachments = if (populate) sourceMessage.getAttachments() else null
    }

    private fun prefixSubject(subject: String?): String? {
        val subjectPrefix: String = if ("Forward" == secureMessageAction) forwardPrefix else replyPrefix
        // Adds the prefix only once. With a prefix of "Re: ", "Hello" becomes "Re: Hello" and "Re:
        // Hello" stays unchanged. A null subject yields the bare prefix. The forward prefix is
        // chosen only when the action equals "Forward" exactly.
        return subject?.let { if (!it.startsWith(subjectPrefix)) "$subjectPrefix$it" else it } ?: subjectPrefix
    }

    @Suppress("SpreadOperator")
    private fun buildBodyReply(sourceMsg: MessageDetailImpl): String {
        val from = sourceMsg.senderImpl?.fullName
        val recipients = sourceMsg.getRecipients().map { recipient -> recipient.fullName }.joinToString()
        // A missing timestamp becomes Date(0), the Unix epoch.
        val date = Date(sourceMsg.getTimestamp() ?: 0L)
        val body = sourceMsg.getBody()

        // MessageFormat argument indexes: 0 is the dashed divider, 1 the sender name, 2 the Date,
        // 3 the recipient names, 4 the source subject and 5 the source body.
        return MessageFormat.format(
            formatBodyReply,
            keyDividerReplace,
            from,
            date,
            recipients,
            sourceMsg.getSubject(),
            body?.replace(keyDivider, keyDividerReplace)
        )
    }

    @Throws(AttachmentTooBigException::class)
    @Suppress("MagicNumber")
    private fun validateSize(bytes: ByteArray) {
        // Validate file size
        val attachmentSize: Double = bytes.size / 1024.0
        // Sizes are compared in kilobytes of 1024 bytes. For example, 1,536,000 bytes is 1500.0
        // KB, which exceeds a limit of 1024 and throws. A size exactly equal to the limit passes.
        if (attachmentSize > maxAttachmentKb) {
            throw AttachmentTooBigException(attachmentSize, maxAttachmentKb)
        }
    }

    @Throws(AttachmentTypeRejectedException::class)
    private fun validateFileType(attachmentType: String) {
        // The type is lowercased before lookup, so only lowercase entries in allowedFileTypes can
        // match. A null list rejects every type.
        if (allowedFileTypes == null || !allowedFileTypes.contains(attachmentType.lowercase())) {
            throw AttachmentTypeRejectedException(attachmentType.lowercase(), allowedFileTypes)
        }
    }

    @Throws(AttachmentTooBigException::class, AttachmentTypeRejectedException::class)
    private fun storeAttachment(attachmentBytes: ByteArray, attachmentType: String, attachmentName: String) {
        // Both checks run before any field is assigned, so a rejected attachment leaves the
        // previous one in place.
        this.validateSize(attachmentBytes)
        this.validateFileType(attachmentType)
        this.attachmentBytes = attachmentBytes
        this.attachmentType = attachmentType
        this.attachmentName = attachmentName
    }

    companion object {

        /**
         * Placeholder token in message bodies that is swapped for keyDividerReplace when a body is
         * quoted.
         */
        private const val keyDivider = "#msgHorizontalDivider"

        private const val keyDividerReplace = "-------------------------------"

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(MessageDraftImpl::class.java)
    }
}
