/*
 * Holds the parameters of a provider search request: an optional result limit, an optional
 * practice and an optional practice search type, written under the JSON names maxResults, practice
 * and practiceSearchType. The properties have private setters, so outside code fills them through
 * the nested Builder, whose build method copies the builder's current values into a new request.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.PastProvidersSearchRequest
import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.entity.practice.PracticeSearchType
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Implementation for [PastProvidersSearchRequest].
 */
class PastProvidersSearchRequestImpl : AbsParcelableEntity(), PastProvidersSearchRequest {
    @SerializedName("maxResults")
    @Expose
    override var maxResults: Int? = null
        private set

    @SerializedName("practice")
    @Expose
    override var practice: Practice? = null
        private set

    /**
     * The Kotlin property is named type but is written as practiceSearchType, the same name the
     * builder uses for the value it passes to setType.
     */
    @SerializedName("practiceSearchType")
    @Expose
    override var type: PracticeSearchType? = null
        private set

    /**
     * Each setter stores its value and returns the builder so calls can be chained. Setting the
     * same value twice keeps the last one, and a null value stays null in the built request.
     */
    class Builder : PastProvidersSearchRequest.PastProvidersSearchBuilder {
        private var maxResults: Int? = null
        private var practice: Practice? = null

        private var practiceSearchType: PracticeSearchType? = null

        override fun setMaxResults(maxResults: Int?): PastProvidersSearchRequest.PastProvidersSearchBuilder {
            this.maxResults = maxResults
            return this
        }

        override fun setPractice(practice: Practice?): PastProvidersSearchRequest.PastProvidersSearchBuilder {
            this.practice = practice
            return this
        }

        override fun setType(practiceSearchType: PracticeSearchType?): PastProvidersSearchRequest.PastProvidersSearchBuilder {
            this.practiceSearchType = practiceSearchType
            return this
        }

        /**
         * Each call makes a new request from the builder's current values, so one builder can
         * produce several requests, and later setter calls do not change requests that were
         * already built.
         */
        override fun build(): PastProvidersSearchRequest {
            val impl = PastProvidersSearchRequestImpl()
            impl.maxResults = maxResults
            impl.practice = practice
            impl.type = practiceSearchType
            return impl
        }
    }

    companion object {
        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<PastProvidersSearchRequestImpl> = AbsParcelableEntity.ParcelableCreator(
            PastProvidersSearchRequestImpl::class.java
        )
    }
}
