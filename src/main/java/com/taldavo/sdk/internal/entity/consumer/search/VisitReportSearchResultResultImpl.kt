package com.taldavo.sdk.internal.entity.consumer.search

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.entity.visit.VisitReport
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.visit.VisitReportImpl

/**
 * An instance of this class represents the results of a set of visit report records
 */
internal class VisitReportSearchResultResultImpl : BasePageResultImpl<VisitReportSearchRequestImpl, VisitReportImpl>(),
    Parcelable {

    fun getNextPageRequest(): BasePageRequest? = getNextRequest()

    fun getPreviousPageRequest(): BasePageRequest? = getPreviousRequest()

    /**
     * The cast returns the same list instance, not a copy.
     */
    fun getSearchItems(): List<VisitReport> {
        // VisitReportImpl implements VisitReport
        return getItems() as List<VisitReport>
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitReportSearchResultResultImpl::class.java)
    }

}
