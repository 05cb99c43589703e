/*
 * Holds one page of post-visit follow-up search results. It fixes BasePageResultImpl's request and
 * item types and hands the next and previous page requests and the items to callers through the
 * public interface types.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import android.os.Parcelable
import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.visit.PostVisitFollowUpItemImpl

/**
 * An instance of this class represents the results of a set of post-visit follow up records
 */
internal class PostVisitFollowUpSearchResultImpl :
    BasePageResultImpl<PostVisitFollowUpSearchRequestImpl, PostVisitFollowUpItemImpl>(),
    Parcelable {

    /**
     * Nullable, because the base class may have no next or previous page to return.
     */
    fun getNextPageRequest(): BasePageRequest? = getNextRequest()

    fun getPreviousPageRequest(): BasePageRequest? = getPreviousRequest()

    /**
     * The cast makes no copy, so callers get the same list object that getItems returns.
     */
    fun getSearchItems(): List<PostVisitFollowUpItem> {
        // PostVisitFollowUpItemImpl implements PostVisitFollowUpItem
        return getItems() as List<PostVisitFollowUpItem>
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PostVisitFollowUpSearchResultImpl::class.java)
    }

}
