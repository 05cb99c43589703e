package com.taldavo.sdk.entity.consumer.search

interface LabOrderSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce LabOrderSearchRequest; declares no members of its own.
     */
    interface LabOrderSearchBuilder : BasePageRequest.PageRequestBuilder<LabOrderSearchRequest>
}
