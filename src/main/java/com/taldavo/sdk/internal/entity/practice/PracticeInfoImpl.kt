/*
 * Holds summary data for a practice read from JSON: name, logo flags, visit modalities, practice
 * type, specialty name and color, subtitle, display flags, sub-category ids and a device
 * integration mode. Image URLs are resolved by getImageUrl, which maps an image type to a link id,
 * checks the matching flag or link, and logs a message when the image is unavailable. It then
 * passes the link id to a precondition check and reads the URL from the inherited link lookup.
 */
package com.taldavo.sdk.internal.entity.practice

import android.text.TextUtils
import com.taldavo.sdk.entity.VisitModality
import com.taldavo.sdk.entity.practice.PracticeInfo
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity.ParcelableCreator
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.VisitModalityImpl
import com.taldavo.sdk.internal.util.Logger
import com.taldavo.sdk.internal.util.Preconditions
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * <p>Implementation for [PracticeInfo].</p>
 */
open class PracticeInfoImpl : AbsIdEntity(), PracticeInfo {

    @SerializedName("name")
    @Expose
    override val name: String = ""

    @SerializedName("hasLogo")
    @Expose
    var hasLogo: Boolean = false

    @SerializedName("hasSmallLogo")
    @Expose
    var hasSmallLogo: Boolean = false

    /**
     * Stored as the concrete VisitModalityImpl set and exposed as Set<VisitModality> through
     * visitModalities. It stays null when the JSON has no availableModalities key.
     */
    @SerializedName("availableModalities")
    @Expose
    private var availableModalities: Set<VisitModalityImpl>? = null

    @SerializedName("practiceType")
    @Expose
    val practiceType: String = ""

    @SerializedName("speciality")
    @Expose
    val specialityName: String = ""

    @SerializedName("specialityColor")
    @Expose
    val specialityColor: String = ""

    @SerializedName("subtitle")
    @Expose
    val subtitle: String = ""

    @SerializedName("hideCancelAppointmentLink")
    @Expose
    var isHideCancelAppointmentLink: Boolean = false

    @SerializedName("hideProviderVisitCostEstimate")
    @Expose
    var isHideProviderVisitCostEstimate: Boolean = false

    @SerializedName("subCategoryId")
    @Expose
    private var subCategoryId: Id? = null

    @SerializedName("subCategoryIds")
    @Expose
    private var subCategoryIds: List<Id>? = null

    @SerializedName("deviceIntegrationMode")
    @Expose
    val deviceIntegrationMode: String = ""

    override val visitModalities: Set<VisitModality>?
        get() = availableModalities

    fun getSubCategoryIds(): List<Id>? = subCategoryIds

    /**
     * Unlike the two logo flags, this is not read from JSON; it is computed from whether a
     * cardOverlay link exists.
     */
    override val hasCardOverlay: Boolean
        get() = getLink("cardOverlay") != null

    override fun hasSmallLogo(): Boolean = hasSmallLogo

    /**
     * Each recognized type succeeds only when its flag is true. For example, LOGO_SMALL with
     * hasSmallLogo true sets linkId to smallLogo and clears the message, so nothing is logged and
     * the URL of the smallLogo link is returned. With hasSmallLogo false, the default message is
     * logged and linkId stays null going into the precondition check. An unrecognized type logs a
     * different message.
     */
    override fun getImageUrl(type: String): String? {
        // check that they have an image - if so, grab the link...
        var errorMessage: String? = String.format("This practice does not have an image of type:" + type)
        var linkId: String? = null
        when (type) {
            "LOGO_SMALL" -> if (hasSmallLogo) {
                linkId = "smallLogo"
                errorMessage = null
            }
            "LOGO_LARGE" -> if (hasLogo) {
                linkId = "logo"
                errorMessage = null
            }
            "CARD_OVERLAY" -> if (hasCardOverlay) {
                linkId = "cardOverlay"
                errorMessage = null
            }
            else -> errorMessage = String.format("The type of image:`$type` is not recognized", type)
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            Logger.log(TAG, errorMessage!!)
        }
        Preconditions.check(Preconditions.LinkCheck(this, linkId))
        val link = getLink(linkId)
        var url: String? = null
        if (link != null) {
            url = link.url
        }
        return url
    }

    companion object {

        private val TAG = PracticeInfo::class.simpleName

        @JvmField
        val CREATOR = ParcelableCreator(PracticeInfoImpl::class.java)
    }
}
