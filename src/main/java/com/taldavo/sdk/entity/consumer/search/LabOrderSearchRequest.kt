/*
 * A paged lab-order search whose builder adds resolved, reviewed and vendor-name filters. Base
 * setters return only the generic builder, so call these filter setters before them.
 */
package com.taldavo.sdk.entity.consumer.search

interface LabOrderSearchRequest : BasePageRequest {
    /**
     * Builder typed to produce LabOrderSearchRequest, with its filters.
     */
    interface LabOrderSearchBuilder : BasePageRequest.PageRequestBuilder<LabOrderSearchRequest> {
        fun setResolved(resolved: Boolean?): LabOrderSearchBuilder

        fun setReviewed(reviewed: Boolean?): LabOrderSearchBuilder

        fun setVendorName(vendorName: String?): LabOrderSearchBuilder
    }
}
