package com.taldavo.sdk.entity.consumer.search

interface DocumentRecordSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce DocumentRecordSearchRequest, with its sort order.
     */
    interface DocumentRecordSearchBuilder : BasePageRequest.PageRequestBuilder<DocumentRecordSearchRequest> {
        fun setSortOrder(sortOrder: String?): DocumentRecordSearchBuilder
    }
}
