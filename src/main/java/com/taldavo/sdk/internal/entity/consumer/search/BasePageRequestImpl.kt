package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.BasePageRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.util.Preconditions
import java.util.Date

/**
 * Abstract class which contains instance variables for initializing and constructing a request's
 * paging and date limit parameters.
 */
abstract class BasePageRequestImpl(
    /**
     * The maximum number of records requested increment.
     */
    @Transient open val pageSize: Int,
    /**
     * Zero based starting index to return.
     */
    @Transient open val startIndex: Int,
    /**
     * Date to return results after.
     */
    startDate: Date?,

    endDate: Date?
) : AbsParcelableEntity(), BasePageRequest {

    @Transient open val startDate: Date? = startDate

    @Transient open val endDate: Date? = endDate

    /**
     * A null date stays null and is never passed to the formatter. The constructor's values are
     * read, not the open properties, which subclasses have not set yet at this point.
     */
    private var formattedStartDate: String? = if(startDate == null) { null } else { Preconditions.formatDate(startDate) }
    private var formattedEndDate: String? = if(endDate == null) { null } else { Preconditions.formatDate(endDate) }

    /**
     * Defaults are pageSize 100 and startIndex 0, with no dates. With these defaults, the second
     * page would start at index 100.
     */
    abstract class Builder<R : BasePageRequest>(
        private var startDate: Date? = null,
        private var endDate: Date? = null,
        private var pageSize: Int = 100,
        private var startIndex: Int = 0
    ) : BasePageRequest.PageRequestBuilder<R> {

        /**
         * These getters are protected so each subclass's build() can read the shared paging
         * values.
         */
        protected fun getEndDate(): Date? {
            return this.endDate
        }

        protected fun getStartIndex(): Int {
            return this.startIndex
        }

        protected fun getStartDate(): Date? {
            return this.startDate
        }

        protected fun getPageSize(): Int {
            return this.pageSize
        }

        /**
         * Subclasses change the shared values through assign*, because the fields are private to
         * this class.
         */
        protected fun assignEndDate(endDate: Date?) {
            this.endDate = endDate
        }

        protected fun assignPageSize(pageSize: Int) {
            this.pageSize = pageSize
        }

        protected fun assignStartDate(startDate: Date?) {
            this.startDate = startDate
        }

        protected fun assignStartIndex(startIndex: Int) {
            this.startIndex = startIndex
        }

        /**
         * The with* methods return this, so calls can be chained.
         */
        open fun withEndDate(endDate: Date?): Builder<R> {
            assignEndDate(endDate)
            return this
        }

        open fun withPageSize(pageSize: Int): Builder<R> {
            assignPageSize(pageSize)
            return this
        }

        open fun withStartDate(startDate: Date?): Builder<R> {
            assignStartDate(startDate)
            return this
        }

        open fun withStartIndex(startIndex: Int): Builder<R> {
            assignStartIndex(startIndex)
            return this
        }

        /**
         * Each interface setter forwards to its with* method, so overriding with* also changes the
         * setter.
         */
        override fun setEndDate(endDate: Date?): BasePageRequest.PageRequestBuilder<R> {
            return withEndDate(endDate)
        }

        override fun setPageSize(pageSize: Int): BasePageRequest.PageRequestBuilder<R> {
            return withPageSize(pageSize)
        }

        override fun setStartDate(startDate: Date?): BasePageRequest.PageRequestBuilder<R> {
            return withStartDate(startDate)
        }

        override fun setStartIndex(startIndex: Int): BasePageRequest.PageRequestBuilder<R> {
            return withStartIndex(startIndex)
        }

        /**
         * Each subclass builds its own request from the current values.
         */
        abstract override fun build(): R
    }
}
