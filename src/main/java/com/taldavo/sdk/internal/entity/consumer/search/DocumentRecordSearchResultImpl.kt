/*
 * Exposes one page of document-record search results through public views: the next and previous
 * requests typed as BasePageRequest, and the record list typed as DocumentRecord. Paging fields
 * and raw values come from the base class's JSON fields.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.DocumentRecord
import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl

class DocumentRecordSearchResultImpl :
    BasePageResultImpl<DocumentRecordSearchRequestImpl, DocumentRecordImpl>(), Parcelable {

    val nextPageRequest: BasePageRequest?
        get() = getNextRequest()

    val previousPageRequest: BasePageRequest?
        get() = getPreviousRequest()

    val searchItems: List<DocumentRecord>
        get() = getItems() as List<DocumentRecord>

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(DocumentRecordSearchResultImpl::class.java)
    }
}
