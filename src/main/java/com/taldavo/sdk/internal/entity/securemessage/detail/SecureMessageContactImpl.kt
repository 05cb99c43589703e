/*
 * Holds a contact that can be chosen as a message recipient, filled from JSON with a display name,
 * name parts and whether the contact accepts secure messages. When the contact is set on a draft,
 * AddressableMessageDraftImpl reads its name and its inherited entity id.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.Id
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Suppress("javaSerializerForJvmClassName")
internal open class SecureMessageContactImpl : AbsIdEntity(), SecureMessageContact {

    @SerializedName("name")
    @Expose
    override val name: String = ""

    @SerializedName("firstName")
    @Expose
    private var firstName: String? = null

    @SerializedName("middleInitial")
    @Expose
    private var middleInitial: String? = null

    @SerializedName("lastName")
    @Expose
    private var lastName: String? = null

    @SerializedName("acceptsSecureMessage")
    @Expose
    private var acceptsSecureMessage: Boolean = false

    override fun getFirstName(): String? = firstName

    override fun getMiddleInitial(): String? = middleInitial

    override fun getLastName(): String? = lastName

    /**
     * Returns the same flag as getAcceptsSecureMessage; both names expose one value.
     */
    override fun acceptsSecureMessage(): Boolean = getAcceptsSecureMessage()

    override fun getAcceptsSecureMessage(): Boolean = acceptsSecureMessage

    open var consumerId: Id? = null
        set(value) {
            field = value
        }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(SecureMessageContactImpl::class.java)
    }
}
