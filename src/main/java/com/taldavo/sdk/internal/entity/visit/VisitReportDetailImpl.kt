/*
 * Extends the visit summary with the detail fields of a visit report: title, disclaimers, transfer
 * origin, billing and payment data, ratings, topics and the chat report, all filled from JSON by
 * Gson. Getters for the VisitReportDetail interface return interface types such as ChatHistory,
 * Address and ProviderType by reading the Impl-typed properties at the bottom, which Kotlin code
 * can use to keep the concrete types.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.provider.ProviderType
import com.taldavo.sdk.entity.visit.ChatHistory
import com.taldavo.sdk.entity.visit.VisitReportDetail
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class VisitReportDetailImpl : VisitSummaryImpl(), VisitReportDetail {
    @SerializedName("title")
    @Expose
    private var title: String? = null

    @SerializedName("acceptedDisclaimers")
    @Expose
    private var acceptedDisclaimers: List<String>? = null

    @SerializedName("transferredFromProviderName")
    @Expose
    private var transferredFromProviderName: String? = null

    @SerializedName("transferredFromSpecialty")
    @Expose
    private var transferredFromSpecialty: ProviderTypeImpl? = null

    @SerializedName("transferNote")
    @Expose
    private var transferNote: String? = null

    @SerializedName("memberBillingAddress")
    @Expose
    private var memberBillingAddress: AddressImpl? = null

    @SerializedName("paymentType")
    @Expose
    private var paymentType: String? = null

    /**
     * Defaults to 0.0 when the key is absent, so a zero amount cannot be told apart from a missing
     * one.
     */
    @SerializedName("paymentAmount")
    @Expose
    private var paymentAmount = 0.0

    @SerializedName("couponCode")
    @Expose
    private var couponCode: String? = null

    @SerializedName("memberSummaryTopics")
    @Expose
    private var memberSummaryTopics: List<TopicImpl>? = null

    /**
     * Both ratings default to 0 when the JSON omits them, and no range is checked here.
     */
    @SerializedName("visitRating")
    @Expose
    private var visitRating = 0

    @SerializedName("providerRating")
    @Expose
    private var providerRating = 0

    /**
     * Parsed from the chatReport key; getChatReport exposes it as ChatHistory.
     */
    @SerializedName("chatReport")
    @Expose
    private var chatReport: ChatReportImpl? = null

    /**
     * Returns the stored list itself, or null, so callers must handle a report without
     * disclaimers.
     */
    fun getAcceptedDisclaimers(): List<String>? {
        return acceptedDisclaimers
    }

    fun getChatReport(): ChatHistory? {
        return chatReportImpl
    }

    fun getConsumerBillingAddress(): Address? {
        return memberBillingAddressImpl
    }

    fun getConsumerSummaryTopics(): List<TopicImpl>? {
        return memberSummaryTopics
    }

    fun getCouponCode(): String? {
        return couponCode
    }

    fun getPaymentAmount(): Double {
        return paymentAmount
    }

    fun getPaymentType(): String? {
        return paymentType
    }

    fun getProviderRating(): Int {
        return providerRating
    }

    fun getTitle(): String? {
        return title
    }

    fun getTransferNote(): String? {
        return transferNote
    }

    fun getTransferredFromProviderName(): String? {
        return transferredFromProviderName
    }

    /**
     * The interface calls it a specialty; the value is the ProviderTypeImpl parsed from
     * transferredFromSpecialty.
     */
    fun getTransferredFromSpecialty(): ProviderType? {
        return transferredFromProviderType
    }

    fun getVisitRating(): Int {
        return visitRating
    }

    val chatReportImpl: ChatReportImpl?
        get() = chatReport

    val transferredFromProviderType: ProviderTypeImpl?
        get() = transferredFromSpecialty

    val memberBillingAddressImpl: AddressImpl?
        get() = memberBillingAddress

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitReportDetailImpl::class.java)
    }
}
