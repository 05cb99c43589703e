package com.taldavo.sdk.entity.consumer.search

interface DocumentRecordSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce DocumentRecordSearchRequest; declares no members of its own.
     */
    interface DocumentRecordSearchBuilder : BasePageRequest.PageRequestBuilder<DocumentRecordSearchRequest>
}
