package com.taldavo.sdk.entity.consumer.search

interface PostVisitFollowUpSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce PostVisitFollowUpSearchRequest; declares no members of its own.
     */
    interface PostVisitFollowUpSearchBuilder :
        BasePageRequest.PageRequestBuilder<PostVisitFollowUpSearchRequest>
}
