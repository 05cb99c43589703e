/*
 * A provider made of ProviderInfo plus training, ratings, experience, appointment duration,
 * deferred billing, certificates, languages, licensed states, a greeting, a school, optional legal
 * text and a graduating year. The nested helper exposes canAcceptSecureMessage as a static method
 * that Java callers can use.
 */
package com.taldavo.sdk.entity.provider

import com.taldavo.sdk.entity.Language
import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.legal.LegalText

/** Extended information on a provider */
interface Provider : ProviderInfo {
    val canAcceptSecureMessage: Boolean
    val internship: String?
    val residency: String?
    val fellowships: String?
    val isPCP: Boolean
    val totalRatings: Int
    val yearsExperience: Int
    val appointmentDuration: Int
    val isDeferredBillingEnabled: Boolean
    val deferredBillingText: String?
    val boardCertificates: List<String>?
    val spokenLanguages: List<Language>?
    val statesLicensedIn: List<String>?
    val textGreeting: String
    val schoolName: String
    fun getLegalText(): LegalText?
    fun getGraduatingYear(): SDKLocalDate?

    class ProviderHelper {
        companion object {
            @JvmStatic
            fun canAcceptSecureMessage(provider: Provider): Boolean = provider.canAcceptSecureMessage
        }
    }
}
