package com.taldavo.sdk.entity.consumer

import android.os.Parcelable
import com.taldavo.sdk.entity.practice.Practice
import com.taldavo.sdk.entity.practice.PracticeSearchType

/**
 * An SDK entity to represent a request to get past providers for a consumer
 */
interface PastProvidersSearchRequest : Parcelable {
    /**
     * @return the practice to limit the search
     */
    val practice: Practice?

    /**
     * @return the type of search to perform
     */
    val type: PracticeSearchType?

    /**
     * @return the maximum number of results to request from the api; null for the default number
     */
    val maxResults: Int?

    interface PastProvidersSearchBuilder {
        fun setMaxResults(maxResults: Int?): PastProvidersSearchBuilder

        fun setPractice(practice: Practice?): PastProvidersSearchBuilder

        fun setType(practiceSearchType: PracticeSearchType?): PastProvidersSearchBuilder

        /**
         * Builds the parameters
         *
         * @return the built PastProvidersSearchRequest
         */
        fun build(): PastProvidersSearchRequest
    }
}
