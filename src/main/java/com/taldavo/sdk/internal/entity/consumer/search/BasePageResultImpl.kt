package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Abstract class which contains all mutual objects for a paged result.
 */
abstract class BasePageResultImpl<R : BasePageRequestImpl, T> : AbsSDKEntity() {

    /**
     * The maximum number of records requested increment.
     */
    @Expose
    @SerializedName("limit")
    var pageSize: Int = 0
        /**
         * Gson fills this from the "limit" key. Callers can only read it.
         */
        private set

    /**
     * Zero based starting index to return.
     */
    @Expose
    @SerializedName("startIndex")
    var startIndex: Int = 0
        private set

    /**
     * [R] for the next page of results.
     */
    @Expose
    @SerializedName("nextPageRequest")
    private var nextPageRequest: R? = null

    /**
     * [R] for the previous page of results.
     */
    @Expose
    @SerializedName("previousPageRequest")
    private var previousPageRequest: R? = null

    /**
     * List of [T]s records associated with the request.
     */
    @Expose
    @SerializedName("list")
    private var items: List<out T>? = null

    /**
     * Returns the List of [T]s associated with the search
     *
     * @return the List of [T]s associated with the search
     */
    protected fun getItems(): List<T>? {
        // The read-only out-projection is cast back to List<T>. No element is copied or checked,
        // and a missing "list" key gives null.
        return this.items as List<T>?
    }

    /**
     * Returns the [R] for the next page of results
     *
     * @return the [R] for the next page of results
     */
    fun getNextRequest(): R? {
        // This is null when the response JSON had no "nextPageRequest" key.
        return this.nextPageRequest
    }

    /**
     * Returns the [R] for the previous page of results
     *
     * @return the [R] for the previous page of results
     */
    fun getPreviousRequest(): R? {
        return this.previousPageRequest
    }
}
