/*
 * Full provider profile read from JSON by Gson, adding training, ratings, experience, billing,
 * messaging, languages, licences and legal text to the search-level info it inherits. Most fields
 * map straight onto the Provider interface, while a few are kept private in their wire form and
 * exposed through getters that convert or wrap them. Equality and hashing come from the parent, so
 * a full profile and another of the same class with the same entity id compare equal.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.legal.LegalText
import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.LanguageImpl
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ProviderImpl : ProviderInfoImpl(), Provider {

    @Expose
    @SerializedName("internship")
    override var internship: String? = null

    @Expose
    @SerializedName("residency")
    override var residency: String? = null

    @Expose
    @SerializedName("fellowships")
    override var fellowships: String? = null

    @Expose
    @SerializedName("isPCP")
    override var isPCP: Boolean = false

    @Expose
    @SerializedName("totalRatings")
    override var totalRatings: Int = 0

    @Expose
    @SerializedName("yearsExperience")
    override var yearsExperience: Int = 0

    @Expose
    @SerializedName("appointmentDuration")
    override var appointmentDuration: Int = 0

    @Expose
    @SerializedName("deferredBillingEnabled")
    override var isDeferredBillingEnabled: Boolean = false

    @Expose
    @SerializedName("deferredBillingText")
    override var deferredBillingText: String? = null

    /**
     * Gson writes this private field; callers see it only through the read-only property below.
     */
    @Expose
    @SerializedName("canAcceptSecureMessage")
    private var canAcceptSecureMessageFlag: Boolean = false

    override val canAcceptSecureMessage: Boolean
        get() = canAcceptSecureMessageFlag

    /**
     * Held as the wire text of a millisecond timestamp and converted only in getGraduatingYear.
     */
    @Expose
    @SerializedName("graduatingYear")
    private var graduatingYearText: String? = null

    @Expose
    @SerializedName("legalText")
    var legalTextImpl: LegalTextImpl? = null
        /**
         * Only reflection can fill this, so outside code reads the legal text but never replaces
         * it.
         */
        private set

    @Expose
    @SerializedName("boardCertificates")
    override var boardCertificates: List<String>? = null

    @Expose
    @SerializedName("spokenLanguages")
    override var spokenLanguages: List<LanguageImpl>? = null

    @Expose
    @SerializedName("statesLicensedIn")
    override var statesLicensedIn: List<String>? = null

    @Expose
    @SerializedName("textGreeting")
    override val textGreeting = ""

    @Expose
    @SerializedName("schoolName")
    override val schoolName = ""

    override fun getLegalText(): LegalText? {
        return legalTextImpl
    }

    /**
     * Null or empty text gives null; otherwise the text is read as a Long of milliseconds, so "0"
     * becomes SDKLocalDate.fromMillis(0), and text that is not a whole number makes toLong throw
     * NumberFormatException.
     */
    override fun getGraduatingYear(): SDKLocalDate? {
        return if (graduatingYearText.isNullOrEmpty()) null else SDKLocalDate.fromMillis(
                graduatingYearText!!.toLong())
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ProviderImpl::class.java)
    }
}
