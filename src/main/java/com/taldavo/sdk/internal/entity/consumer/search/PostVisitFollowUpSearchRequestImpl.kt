/*
 * Holds the criteria for a paged search of post-visit follow-up records: an optional record type
 * and a resolved flag, on top of the page size, start index and date range kept by
 * BasePageRequestImpl. The constructor is private, so callers fill in the nested Builder and call
 * build. Gson writes type, resolved, pageSize and startIndex under those JSON names. The two dates
 * are transient, so Gson skips them by default. CREATOR lets Android rebuild the request from a
 * Parcel.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.PostVisitFollowUpSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Instances of this class represent the criteria used to search for [PostVisitFollowUpItem] items
 */
internal class PostVisitFollowUpSearchRequestImpl private constructor(

    @Expose
    @SerializedName("type")
    override val recordType: String?,

    @Expose
    @SerializedName("resolved")
    override val resolved: Boolean,

    @SerializedName("pageSize")
    @Expose
    override val pageSize: Int,
    @SerializedName("startIndex")
    @Expose
    override val startIndex: Int,
    @Transient
    override val startDate: Date?,
    @Transient
    override val endDate: Date?
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), PostVisitFollowUpSearchRequest {

    companion object {

        /**
         * JvmField makes CREATOR a static field, which is where Android's Parcelable machinery
         * looks for the creator of this class.
         */
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PostVisitFollowUpSearchRequestImpl::class.java)
    }

    /**
     * The builder is mutable and both values start at their defaults, resolved false and type
     * null, until a setter runs.
     */
    internal data class Builder(
        private var mResolved: Boolean = false,
        private var mFilterType: String? = null
    ) : BasePageRequestImpl.Builder<PostVisitFollowUpSearchRequest>(),
        PostVisitFollowUpSearchRequest.PostVisitFollowUpSearchBuilder {

        /**
         * Each value has three setters: a plain setter, a with method that returns this builder
         * for chaining, and an interface override that calls the with method. All three write the
         * same field.
         */
        fun setResolvedValue(mResolved: Boolean) {
            this.mResolved = mResolved
        }

        fun withResolved(mResolved: Boolean): Builder {
            setResolvedValue(mResolved)
            return this
        }

        override fun setResolved(resolved: Boolean): PostVisitFollowUpSearchRequest.PostVisitFollowUpSearchBuilder =
            withResolved(resolved)

        fun setFilterTypeValue(filterType: String?) {
            this.mFilterType = filterType
        }

        fun withFilterType(filterType: String?): Builder {
            setFilterTypeValue(filterType)
            return this
        }

        override fun setType(type: String?): PostVisitFollowUpSearchRequest.PostVisitFollowUpSearchBuilder =
            withFilterType(type)

        /**
         * Reads the builder's current values at call time, so later setter calls do not change a
         * request that has already been built.
         */
        override fun build(): PostVisitFollowUpSearchRequest {
            return PostVisitFollowUpSearchRequestImpl(
                mFilterType,
                mResolved,
                getPageSize(),
                getStartIndex(),
                getStartDate(),
                getEndDate()
            )
        }

    }

}
