/*
 * Holds one chat line of a visit as read from JSON: sender names and gender, a self flag,
 * timestamp and ordinal values, and a message body that is stored encoded and decoded on request.
 */
package com.taldavo.sdk.internal.entity.visit

import android.text.Html
import android.util.Base64
import com.taldavo.sdk.entity.visit.ChatItem
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.util.Logger
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class ChatItemImpl : AbsParcelableEntity(), ChatItem {

    /**
     * Recomputed on every access: decodes message as URL-safe Base64 without line wrapping, reads
     * the bytes as UTF-8, parses them as HTML and returns the plain text. Invalid Base64 raises
     * IllegalArgumentException, which is logged under TAG and yields an empty string.
     */
    override val decodedMessage: String
        get() {
            return try {
                val messageBytes = Base64.decode(message, Base64.URL_SAFE or Base64.NO_WRAP)
                Html.fromHtml(String(messageBytes, Charsets.UTF_8)).toString()
            } catch (exception: IllegalArgumentException) {
                Logger.error(TAG, "Error decoding chat message")
                ""
            }
        }
    @Expose
    @SerializedName("timeStamp")
    override val timeStamp: Long = 0
    @Expose
    @SerializedName("ordinal")
    override val ordinal: Long = 0
    @Expose
    @SerializedName("isSelf")
    override val isSelf: Boolean = false
    /**
     * Read from "genderEnum" and kept as a raw string.
     */
    @Expose
    @SerializedName("genderEnum")
    val gender: String? = null
    @Expose
    @SerializedName("localizedGenderDisplayName")
    val localizedGenderName: String? = null
    @Expose
    @SerializedName("userType")
    override val userType: String? = null
    /**
     * Holds the encoded body; callers wanting readable text use decodedMessage.
     */
    @Expose
    @SerializedName("message")
    val message: String = ""
    @Expose
    @SerializedName("fullName")
    override val fullName: String = ""
    @Expose
    @SerializedName("lastName")
    val lastName: String = ""
    @Expose
    @SerializedName("firstName")
    val firstName: String = ""
    @Expose
    @SerializedName("messageType")
    override val messageType: String = ""

    companion object {

        /**
         * Log tag built from the fully qualified class name.
         */
        private val TAG = ChatItemImpl::class.java.name

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<ChatItemImpl> = AbsParcelableEntity.ParcelableCreator(ChatItemImpl::class.java)
    }
}
