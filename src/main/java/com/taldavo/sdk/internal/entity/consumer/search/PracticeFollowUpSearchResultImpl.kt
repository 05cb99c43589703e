/*
 * Holds one page of practice follow-up search results. It binds BasePageResultImpl to the practice
 * request and item types and exposes the paging requests and items through the public interfaces.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.entity.practice.PracticeFollowUpItem
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.practice.PracticeFollowUpItemImpl

/**
 * An instance of this class represents the results of a set of practice follow up records
 */
internal class PracticeFollowUpSearchResultImpl :
    BasePageResultImpl<PracticeFollowUpSearchRequestImpl, PracticeFollowUpItemImpl>(),
    Parcelable {

    /**
     * Both paging getters pass the base class's result straight through, and each may return null.
     */
    fun getNextPageRequest(): BasePageRequest? = getNextRequest()

    fun getPreviousPageRequest(): BasePageRequest? = getPreviousRequest()

    /**
     * The cast makes no copy, so callers get the very list object that getItems returns.
     */
    fun getSearchItems(): List<PracticeFollowUpItem> {
        // PracticeFollowUpItemImpl implements PracticeFollowUpItem
        return getItems() as List<PracticeFollowUpItem>
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PracticeFollowUpSearchResultImpl::class.java)
    }

}
