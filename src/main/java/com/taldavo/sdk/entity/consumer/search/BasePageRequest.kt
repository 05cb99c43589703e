/*
 * A parcelable paged request whose nested builder sets the date range, page size and start index.
 * Each setter returns the builder so calls chain before build().
 */
package com.taldavo.sdk.entity.consumer.search

import android.os.Parcelable
import java.util.Date

interface BasePageRequest : Parcelable {
    interface PageRequestBuilder<R> {
        fun setEndDate(endDate: Date?): PageRequestBuilder<R>

        fun setPageSize(pageSize: Int): PageRequestBuilder<R>

        fun setStartDate(startDate: Date?): PageRequestBuilder<R>

        fun setStartIndex(startIndex: Int): PageRequestBuilder<R>

        fun build(): R
    }
}
