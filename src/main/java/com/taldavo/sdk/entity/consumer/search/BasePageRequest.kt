package com.taldavo.sdk.entity.consumer.search

import android.os.Parcelable

/**
 * Common parent of paged search requests; Parcelable so requests can cross Parcels.
 */
interface BasePageRequest : Parcelable {
    interface PageRequestBuilder<R>
}
