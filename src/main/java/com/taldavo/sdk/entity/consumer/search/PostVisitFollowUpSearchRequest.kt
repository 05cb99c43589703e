/*
 * A paged post-visit follow-up search that exposes recordType and resolved. Its builder's setType
 * takes a nullable string, while setResolved takes a non-null Boolean, unlike the lab-order
 * builder.
 */
package com.taldavo.sdk.entity.consumer.search

interface PostVisitFollowUpSearchRequest : BasePageRequest {
    val recordType: String?

    val resolved: Boolean

    /**
     * Builder typed to produce PostVisitFollowUpSearchRequest, with its filters.
     */
    interface PostVisitFollowUpSearchBuilder :
        BasePageRequest.PageRequestBuilder<PostVisitFollowUpSearchRequest> {
        fun setResolved(resolved: Boolean): PostVisitFollowUpSearchBuilder

        fun setType(type: String?): PostVisitFollowUpSearchBuilder
    }
}
