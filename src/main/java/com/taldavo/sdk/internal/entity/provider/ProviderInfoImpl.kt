/*
 * Search-level view of a provider, built on the account entity and filled by Gson: practice,
 * rating, waiting room count, visibility, specialty, gender and image data. Fields missing from
 * the JSON keep their declared defaults, such as "OFFLINE" for visibility and "UNKNOWN" for
 * gender. The image URL is built from the inherited "logo" link only when the hasImage flag is
 * set. Equality and hash rest on the entity id, so successive copies of one provider match.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.provider.ProviderInfo
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AccountImpl
import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl
import com.taldavo.sdk.internal.util.Logger
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ProviderInfoImpl : AccountImpl(), ProviderInfo {

    @Expose
    @SerializedName("practice")
    private var practice: PracticeInfoImpl? = null

    @Expose
    @SerializedName("rating")
    override var rating: Int = 0

    @Expose
    @SerializedName("waitingRoomCount")
    override var waitingRoomCount: Int = 0

    @Expose
    @SerializedName("visibility")
    override val visibility = "OFFLINE"

    @Expose
    @SerializedName("specialty")
    override val specialty = ProviderTypeImpl()

    @Expose
    @SerializedName("sourceId")
    override var sourceId: String? = null

    @Expose
    @SerializedName("hasImage")
    var hasImage: Boolean = false
        /**
         * The private setter leaves the flag to Gson; the hasImage() method below returns the same
         * value for the interface.
         */
        private set

    @Expose
    @SerializedName("localizedGenderDisplayName")
    override var localizedGenderName: String? = null

    @Expose
    @SerializedName("isNTN")
    override var isNTN: Boolean = false

    @Expose
    @SerializedName("genderEnum")
    override val gender = "UNKNOWN"

    override fun getPracticeInfo(): PracticeInfoImpl? {
        return practice
    }

    override fun hasImage(): Boolean {
        return hasImage
    }

    /**
     * Without an image, it logs a hint and returns null before looking at links. Otherwise it
     * appends the size to the "logo" link's url, so size "small" adds "&size=small"; a missing
     * link also gives null.
     */
    override fun getImageUrl(size: String): String? {
        if (!hasImage()) {
            Logger.log(TAG, "Provider has no image. Consider using hasImage() method to check before " + "this call.")
            return null
        }
        val link = getLink("logo")
        return if (link != null) link.url + "&size=" + size else null
    }

    /**
     * The same provider when of the same class and id: each visit or matchmaking poll brings a new
     * copy of a provider, and the visit manager tells a new suggestion from a repeated one by equals.
     */
    override fun equals(other: Any?) = other === this ||
            other != null && other.javaClass == javaClass && entityId != null && entityId == (other as ProviderInfoImpl).entityId

    /**
     * Matches equals: an object with an id hashes by the id, while one without an id falls back to
     * identity and so equals only itself.
     */
    override fun hashCode() = entityId?.hashCode() ?: System.identityHashCode(this)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ProviderInfoImpl::class.java)

        // The tag uses the ProviderInfo interface name, so log lines from subclasses share it.
        private val TAG = ProviderInfo::class.simpleName
    }
}
