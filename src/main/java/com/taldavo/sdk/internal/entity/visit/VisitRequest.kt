/*
 * Flat mutable request body whose fields start empty, false or null, so callers set only what a
 * given request needs. The Booleans are primitives and always carry a value. topics and legalTexts
 * default to empty lists rather than null, so they go out as empty arrays unless replaced. member,
 * requestId and consumerDetailsOverride are written as nested JSON objects.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.Topic
import com.taldavo.sdk.internal.entity.Id
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of a create or update visit request, built by VisitContextImpl.toVisitRequest or
 * SpeedPassImpl.buildVisitRequest.
 */
internal class VisitRequest {
    @Expose @SerializedName("shareHealthSummary") var shareHealthSummary = false
    @Expose @SerializedName("otherTopic") var otherTopic: String? = null
    @Expose @SerializedName("topics") var topics: List<@JvmSuppressWildcards Topic> = emptyList()
    @Expose @SerializedName("callbackNumber") var callbackNumber: String? = null
    @Expose @SerializedName("triageIntakeId") var triageIntakeId: String? = null
    /**
     * Unlike topics and legalTexts, this list starts null rather than empty.
     */
    @Expose @SerializedName("triageIntakeAnswerList") var triageIntakeAnswerList: List<String>? = null
    @Expose @SerializedName("member") var member: ConsumerInfoImpl? = null
    @Expose @SerializedName("providerId") var providerId: String? = null
    @Expose @SerializedName("engagementId") var engagementId: String? = null
    @Expose @SerializedName("legalTexts") var legalTexts: List<LegalTextImpl> = emptyList()
    /**
     * requestId is an Id object, while the other ids here are strings.
     */
    @Expose @SerializedName("requestId") var requestId: Id? = null
    @Expose @SerializedName("onDemandSpecialtyId") var onDemandSpecialtyId: String? = null
    @Expose @SerializedName("consumerDetailsOverride") var consumerDetailsOverride: ConsumerDetailsOverrideImpl? = null
    @Expose @SerializedName("visitSourceId") var visitSourceId: String? = null
    @Expose @SerializedName("quickConnect") var quickConnect = false
    @Expose @SerializedName("modality") var modality: String? = null
    @Expose @SerializedName("sameConsumer") var sameConsumer = false
    @Expose @SerializedName("patientId") var patientId: String? = null
    @Expose @SerializedName("practiceId") var practiceId: String? = null
    @Expose @SerializedName("consumerId") var consumerId: String? = null
    @Expose @SerializedName("topicDescription") var topicDescription: String? = null
    @Expose @SerializedName("ignorePropagation") var ignorePropagation = false
}
