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

    override fun getNextPageRequest(): BasePageRequest? = nextRequest

    override fun getPreviousPageRequest(): BasePageRequest? = previousRequest

    /**
     * The cast returns the same list instance, not a copy.
     */
    override fun getSearchItems(): List<VisitReport> {
        // VisitReportImpl implements VisitReport
        return items as List<VisitReport>
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitReportSearchResultResultImpl::class.java)
    }

}
