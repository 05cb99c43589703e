package com.taldavo.sdk.entity.consumer.search

interface VisitReportSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce VisitReportSearchRequest; declares no members of its own.
     */
    interface VisitReportSearchBuilder : BasePageRequest.PageRequestBuilder<VisitReportSearchRequest>
}
