/*
 * Presents a page of follow-up search results read into the base class's JSON fields. Unlike the
 * other result pages, its request type is the abstract BasePageRequestImpl, so next and previous
 * requests carry no subtype here; the item list is exposed as List<OnlineVisitFollowUp>.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.OnlineVisitFollowUp
import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.OnlineVisitFollowUpImpl

class OnlineVisitFollowUpSearchResultImpl :
    BasePageResultImpl<BasePageRequestImpl, OnlineVisitFollowUpImpl>(), Parcelable {

    val nextPageRequest: BasePageRequest?
        get() = getNextRequest()

    val previousPageRequest: BasePageRequest?
        get() = getPreviousRequest()

    val searchItems: List<OnlineVisitFollowUp>
        get() = getItems() as List<OnlineVisitFollowUp>

    companion object {
        @JvmField
        val CREATOR =
            AbsParcelableEntity.ParcelableCreator(OnlineVisitFollowUpSearchResultImpl::class.java)
    }
}
