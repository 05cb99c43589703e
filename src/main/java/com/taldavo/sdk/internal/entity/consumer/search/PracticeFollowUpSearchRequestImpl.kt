/*
 * Holds the criteria for a paged search of practice follow-up records: a resolved flag on top of
 * the page size, start index and date range kept by BasePageRequestImpl. Only the nested Builder
 * can call the private constructor. Gson writes resolved, pageSize and startIndex and skips the
 * transient dates. CREATOR rebuilds the request from a Parcel.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.PracticeFollowUpSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Instances of this class represent the criteria used to search for [PracticeFollowUpItem] items
 */
internal class PracticeFollowUpSearchRequestImpl private constructor(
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
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), PracticeFollowUpSearchRequest {

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PracticeFollowUpSearchRequestImpl::class.java)
    }

    /**
     * resolved is false unless a setter changes it before build.
     */
    internal data class Builder(private var mResolved: Boolean = false) :
        BasePageRequestImpl.Builder<PracticeFollowUpSearchRequest>(),
        PracticeFollowUpSearchRequest.PracticeFollowUpSearchBuilder {

        /**
         * setResolvedValue, withResolved and the setResolved override all end up writing
         * mResolved. Only the last two return the builder for chaining.
         */
        fun setResolvedValue(mResolved: Boolean) {
            this.mResolved = mResolved
        }

        fun withResolved(mResolved: Boolean): Builder {
            setResolvedValue(mResolved)
            return this
        }

        override fun setResolved(resolved: Boolean): PracticeFollowUpSearchRequest.PracticeFollowUpSearchBuilder =
            withResolved(resolved)

        /**
         * Copies the flag and the base builder's paging values into a new request at the moment it
         * is called.
         */
        override fun build(): PracticeFollowUpSearchRequest {
            return PracticeFollowUpSearchRequestImpl(
                mResolved,
                getPageSize(),
                getStartIndex(),
                getStartDate(),
                getEndDate()
            )
        }

    }

}
