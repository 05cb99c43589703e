package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.LabOrderSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

class LabOrderSearchRequestImpl private constructor(
    reviewed: Boolean?,
    resolved: Boolean?,
    vendorName: String?,
    pageSize: Int,
    startIndex: Int,
    startDate: Date?,
    endDate: Date?
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), LabOrderSearchRequest {

    /**
     * A null filter is left out of the JSON, since Gson skips null fields by default. Only true or
     * false are sent.
     */
    @Expose
    @SerializedName("reviewed")
    private val reviewed: Boolean?

    @Expose
    @SerializedName("resolved")
    private val resolved: Boolean?

    @Expose
    @SerializedName("vendorName")
    private val vendorName: String?

    @Expose
    @SerializedName("pageSize")
    override val pageSize: Int

    /**
     * The paging values are sent under "pageSize" and "startIndex". The dates below are transient
     * and are not sent.
     */
    @Expose
    @SerializedName("startIndex")
    override val startIndex: Int

    @Transient
    override val startDate: Date?

    @Transient
    override val endDate: Date?

    init {
        // These assignments set the overriding fields. The base class receives the same values
        // through its constructor.
        this.reviewed = reviewed
        this.resolved = resolved
        this.vendorName = vendorName
        this.pageSize = pageSize
        this.startIndex = startIndex
        this.startDate = startDate
        this.endDate = endDate
    }

    class Builder
    /**
     * Constructor that builds a `Builder` object
     * @param reviewed  by a reviewing provider?
     * @param resolved  Is the lab order resolved?
     * @param vendorName  filter by lab vendor name
     */ constructor(
        private var reviewed: Boolean? = null,
        private var resolved: Boolean? = null,
        private var vendorName: String? = null
    ) : BasePageRequestImpl.Builder<LabOrderSearchRequest>(),
        LabOrderSearchRequest.LabOrderSearchBuilder {

        // Unlike the base-class assign* methods, these are public.
        fun assignReviewed(reviewed: Boolean?) {
            this.reviewed = reviewed
        }

        fun assignResolved(resolved: Boolean?) {
            this.resolved = resolved
        }

        fun assignVendorName(vendorName: String?) {
            this.vendorName = vendorName
        }

        /**
         * Fluent API to set if lab orders have been resolved when querying
         * for the list of Lab orders
         *
         * @param resolved Returns a list of lab orders that have all been resolved
         * @return the [Builder] with the assigned resolved status
         */
        fun withResolved(resolved: Boolean?): Builder {
            assignResolved(resolved)
            return this
        }

        /**
         * Fluent API to set if lab orders have been reviewed when querying for the list of
         * Lab orders
         *
         * @param reviewed Returns a list of Lab Orders that have all been reviewed.
         * @return the [Builder] with the assigned reviewed status.
         */
        fun withReviewed(reviewed: Boolean?): Builder {
            assignReviewed(reviewed)
            return this
        }

        /**
         * Fluent API to set filter by lab vendor name when querying for the list of Lab orders
         *
         * @param vendorName The name of the lab vendor.
         * @return the [Builder] with the assigned lab vendor name.
         */
        fun withVendorName(vendorName: String?): Builder {
            assignVendorName(vendorName)
            return this
        }

        // The filters and paging are copied now. Later builder changes do not affect the returned
        // request.
        override fun build(): LabOrderSearchRequest {
            return LabOrderSearchRequestImpl(
                this.reviewed,
                this.resolved,
                this.vendorName,
                getPageSize(),
                getStartIndex(),
                getStartDate(),
                getEndDate()
            )
        }

        // These interface setters forward to the with* methods, so overriding with* also changes
        // them.
        override fun setResolved(resolved: Boolean?): LabOrderSearchRequest.LabOrderSearchBuilder {
            return withResolved(resolved)
        }

        override fun setReviewed(reviewed: Boolean?): LabOrderSearchRequest.LabOrderSearchBuilder {
            return withReviewed(reviewed)
        }

        override fun setVendorName(vendorName: String?): LabOrderSearchRequest.LabOrderSearchBuilder {
            return withVendorName(vendorName)
        }

        // Only reviewed, resolved and vendorName are compared. Paging and dates are ignored.
        override fun equals(other: Any?): Boolean {
            if (other === this) {
                return true
            }
            if (other !is Builder) {
                return false
            }

            // For each field, null equals only null. Otherwise the values must be equal.
            if (if (this.reviewed == null) other.reviewed != null else this.reviewed != other.reviewed) {
                return false
            }
            if (if (this.resolved == null) other.resolved != null else this.resolved != other.resolved) {
                return false
            }
            if (if (this.vendorName == null) other.vendorName != null else this.vendorName != other.vendorName) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // With all fields null the hash is 0. For reviewed=true and the rest null, it is 1231
            // * 31 * 31 = 1182991.
            var result = this.reviewed?.hashCode() ?: 0
            result = result * 31 + (this.resolved?.hashCode() ?: 0)
            result = result * 31 + (this.vendorName?.hashCode() ?: 0)
            return result
        }

        // The labels keep an m prefix that the property names lack.
        override fun toString(): String {
            return ("Builder(mReviewed="
                    + this.reviewed
                    + ", mResolved="
                    + this.resolved
                    + ", mVendorName="
                    + this.vendorName
                    + ")")
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            AbsParcelableEntity.ParcelableCreator(LabOrderSearchRequestImpl::class.java)
    }
}
