package com.taldavo.sdk.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.entity.SDKLocalDate

/**
 * An SDK entity to represent a request for [Visit] records
 */
interface VisitSearchRequest : Parcelable {

    /**
     * Both date bounds may be null, while pageSize always has to be given.
     */
    val startDate: SDKLocalDate?

    val endDate: SDKLocalDate?

    val pageSize: Int

    val dispositions: Set<String>?

    val sourceId: String?

    val removeReconnectedVisits: Boolean
}
