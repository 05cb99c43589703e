package com.taldavo.sdk.entity.consumer.search

interface PracticeFollowUpSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce PracticeFollowUpSearchRequest; declares no members of its own.
     */
    interface PracticeFollowUpSearchBuilder :
        BasePageRequest.PageRequestBuilder<PracticeFollowUpSearchRequest>
}
