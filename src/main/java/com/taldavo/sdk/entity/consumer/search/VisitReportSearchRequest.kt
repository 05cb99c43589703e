/*
 * A paged visit-report search that exposes a scheduled-only flag and an optional set of
 * dispositions. Both are set through its builder, before the base setters that return the generic
 * type.
 */
package com.taldavo.sdk.entity.consumer.search

interface VisitReportSearchRequest : BasePageRequest {
    fun isScheduledOnly(): Boolean

    fun getDispositions(): Set<String>?

    /**
     * Builder typed to produce VisitReportSearchRequest, with its filters.
     */
    interface VisitReportSearchBuilder : BasePageRequest.PageRequestBuilder<VisitReportSearchRequest> {
        fun setIsScheduledOnly(isScheduledOnly: Boolean): VisitReportSearchBuilder

        fun setDispositions(dispositions: Set<String>?): VisitReportSearchBuilder
    }
}
