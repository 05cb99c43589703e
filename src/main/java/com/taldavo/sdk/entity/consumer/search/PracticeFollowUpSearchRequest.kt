package com.taldavo.sdk.entity.consumer.search

interface PracticeFollowUpSearchRequest : BasePageRequest {
    val resolved: Boolean

    /**
     * Builder typed to produce PracticeFollowUpSearchRequest, with its filter.
     */
    interface PracticeFollowUpSearchBuilder :
        BasePageRequest.PageRequestBuilder<PracticeFollowUpSearchRequest> {
        fun setResolved(resolved: Boolean): PracticeFollowUpSearchBuilder
    }
}
