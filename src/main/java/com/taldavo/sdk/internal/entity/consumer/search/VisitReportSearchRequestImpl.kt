/*
 * Holds the criteria for a paged visit report search: a scheduled-only flag and an optional set of
 * disposition strings, on top of the paging values and date range in BasePageRequestImpl. The
 * nested Builder gathers the values and build passes them to the private constructor. Gson writes
 * scheduledOnly, dispositions, pageSize and startIndex. The transient dates stay out of the JSON
 * by default. CREATOR rebuilds the request from a Parcel.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.VisitReportSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Instances of this class represent the criteria used to search for [VisitReport] items
 */
internal class VisitReportSearchRequestImpl private constructor(

    @Expose
    @SerializedName("scheduledOnly")
    private val scheduledOnly: Boolean,

    @Expose
    @SerializedName("dispositions")
    private val dispositions: Set<String>?,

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
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), VisitReportSearchRequest {

    /**
     * Both fields are private, so these overrides are how VisitReportSearchRequest callers read
     * them.
     */
    override fun isScheduledOnly(): Boolean {
        return scheduledOnly
    }

    override fun getDispositions(): Set<String>? {
        return dispositions
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitReportSearchRequestImpl::class.java)
    }

    internal class Builder : BasePageRequestImpl.Builder<VisitReportSearchRequest>(),
        VisitReportSearchRequest.VisitReportSearchBuilder {
        /**
         * Despite its name, this holds the scheduled-only flag. build passes it as scheduledOnly,
         * and it is false until a setter changes it.
         */
        private var resolved: Boolean = false
        /**
         * Stays null until set. The set is stored and handed to the request as given, so changing
         * it afterwards also changes any request built from it.
         */
        private var dispositions: Set<String>? = null

        /**
         * setResolvedValue, withResolved and setIsScheduledOnly all write the same resolved field.
         * Only the last two return the builder.
         */
        fun setResolvedValue(isScheduledOnly: Boolean) {
            this.resolved = isScheduledOnly
        }

        fun withResolved(isScheduledOnly: Boolean): Builder {
            setResolvedValue(isScheduledOnly)
            return this
        }

        override fun setIsScheduledOnly(isScheduledOnly: Boolean): VisitReportSearchRequest.VisitReportSearchBuilder =
            withResolved(isScheduledOnly)

        /**
         * setDispositionsValue, withDispositions and setDispositions all store into dispositions,
         * and passing null clears it.
         */
        fun setDispositionsValue(dispositions: Set<String>?) {
            this.dispositions = dispositions
        }

        fun withDispositions(dispositions: Set<String>?): Builder {
            setDispositionsValue(dispositions)
            return this
        }

        override fun setDispositions(dispositions: Set<String>?): VisitReportSearchRequest.VisitReportSearchBuilder =
            withDispositions(dispositions)

        /**
         * The argument order must match the constructor: resolved goes in as scheduledOnly, then
         * dispositions, then the base builder's paging values and dates.
         */
        override fun build(): VisitReportSearchRequest {
            return VisitReportSearchRequestImpl(
                resolved,
                dispositions,
                getPageSize(),
                getStartIndex(),
                getStartDate(),
                getEndDate()
            )
        }

    }

}
