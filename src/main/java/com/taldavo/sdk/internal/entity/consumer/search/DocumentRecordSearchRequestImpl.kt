/*
 * Describes one page of a document-record search, and because the constructor is private it is
 * only created through its Builder. The builder collects sort order, page size, start index and
 * dates, and build() passes them to the constructor, whose init block stores them in properties
 * that override the base class's open ones. Of this class's own fields, only pageSize, startIndex
 * and sortAsc carry JSON keys; sortOrder and both dates are transient.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.DocumentRecordSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class DocumentRecordSearchRequestImpl private constructor(
    sortOrder: String?,
    pageSize: Int,
    startIndex: Int,
    startDate: Date?,
    endDate: Date?
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), DocumentRecordSearchRequest {

    @Transient
    val sortOrder: String?

    @Expose
    @SerializedName("pageSize")
    override val pageSize: Int

    @Expose
    @SerializedName("startIndex")
    override val startIndex: Int

    @Transient
    override val startDate: Date?

    @Transient
    override val endDate: Date?

    /** Whether the results are sorted in ascending order.  */
    @Expose
    @SerializedName("sortAsc")
    private var sortAsc: Boolean

    init {
        this.sortOrder = sortOrder
        this.pageSize = pageSize
        this.startIndex = startIndex
        this.startDate = startDate
        this.endDate = endDate
        // sortAsc is true only for the exact string "asc"; "ASC", "desc" or a null sortOrder all
        // give false.
        this.sortAsc = "asc" == this.sortOrder
    }

    class Builder
    /**
     * Constructor that builds a `Builder` object with an optional sort direction.
     *
     * @param sortOrder  The direction to sort the results in.
     */ @JvmOverloads constructor(
        /**
         * Direction to sort.
         */
        private var sortOrder: String? = null
    ) : BasePageRequestImpl.Builder<DocumentRecordSearchRequest>(),
        DocumentRecordSearchRequest.DocumentRecordSearchBuilder {

        /**
         * Fluent API to set the sort order when querying for a list of document records.
         * @param sortOrder The order to sort the result set.
         * @return The updated [Builder]
         */
        fun withSortOrder(sortOrder: String?): Builder {
            this.sortOrder = sortOrder
            return this
        }

        // Each call creates a new request from the builder's current values, so one builder can
        // produce several requests.
        override fun build(): DocumentRecordSearchRequest {
            return DocumentRecordSearchRequestImpl(
                this.sortOrder,
                getPageSize(),
                getStartIndex(),
                getStartDate(),
                getEndDate()
            )
        }

        override fun setSortOrder(sortOrder: String?): DocumentRecordSearchRequest.DocumentRecordSearchBuilder {
            return withSortOrder(sortOrder)
        }

        // Compares only sortOrder, so two builders with the same sort order but different page
        // sizes, start indexes or dates are equal.
        override fun equals(other: Any?): Boolean {
            if (other === this) {
                return true
            }
            if (other !is Builder) {
                return false
            }

            if (if (this.sortOrder == null) other.sortOrder != null else this.sortOrder != other.sortOrder) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Matches equals: a null sortOrder hashes to 0, so equal builders always share a hash
            // code.
            return this.sortOrder?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Builder(mSortOrder=" + this.sortOrder + ")"
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            AbsParcelableEntity.ParcelableCreator(DocumentRecordSearchRequestImpl::class.java)
    }
}
