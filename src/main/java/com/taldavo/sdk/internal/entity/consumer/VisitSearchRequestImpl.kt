package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.consumer.VisitSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The class represents a visit-search-request object for user search schedule and current-visits request
 */
class VisitSearchRequestImpl : AbsSDKEntity(), VisitSearchRequest {

    /**
     * The start date-range-filter of visit requests.
     */
    @Expose
    @SerializedName("startDate")
    override var startDate: SDKLocalDate? = null

    /**
     * The end date-range-filter of visit requests
     */
    @Expose
    @SerializedName("endDate")
    override var endDate: SDKLocalDate? = null

    /**
     * Specifies a sourceId to filter visits by. Defaults to null.
     */
    @Expose
    @SerializedName("sourceId")
    override var sourceId: String? = null

    /**
     * A null set is left out of the JSON, because Gson skips null fields by default. An empty set
     * is sent as an empty array.
     */
    @Expose
    @SerializedName("dispositions")
    override var dispositions: Set<String>? = null

    /**
     * Should current visits exclude reconnected visits?
     */
    @Expose
    @SerializedName("removeReconnectedVisits")
    override var removeReconnectedVisits: Boolean = false


    // The default page size is 10.
    private val defaultPageSize: Int = 10

    /**
     * The number of records requested
     */
    @Expose
    @SerializedName("pageSize")
    override var pageSize: Int = defaultPageSize

    /**
     * The default page size of 10 applies unless the caller sets pageSize before the request is
     * sent.
     */
    companion object {
        @JvmField
        val CREATOR =
            AbsParcelableEntity.ParcelableCreator(VisitSearchRequestImpl::class.java)
    }
}
