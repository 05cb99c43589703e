/*
 * Gives public views over a lab order result page: the base class's next and previous requests as
 * BasePageRequest and its item list as List<LabOrder>. The list cast checks no element type at
 * runtime.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.entity.visit.LabOrder
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.visit.LabOrderImpl

class LabOrderSearchResultResultImpl :
    BasePageResultImpl<LabOrderSearchRequestImpl, LabOrderImpl>(), Parcelable {

    val nextPageRequest: BasePageRequest?
        get() = getNextRequest()

    val previousPageRequest: BasePageRequest?
        get() = getPreviousRequest()

    val searchItems: List<LabOrder>
        get() = getItems() as List<LabOrder>

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(LabOrderSearchResultResultImpl::class.java)
    }
}
