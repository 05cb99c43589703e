/*
 * Holds one entry of a visit report list as parsed from JSON, with the visit date kept as a string
 * of epoch milliseconds. getRawDate returns that string as a Long and getDate turns it into an
 * SDKLocalDate; both treat null or empty as absent. getHashable supplies the values used to
 * compare entries.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.provider.ProviderType
import com.taldavo.sdk.entity.visit.VisitReport
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.TimeZone

class VisitReportImpl : AbsHashableEntity(), VisitReport {
    @SerializedName("memberName")
    @Expose
    private val memberName = ""

    @SerializedName("providerName")
    @Expose
    private var providerName: String? = null

    @SerializedName("memberProxyName")
    @Expose
    private var memberProxyName: String? = null

    @SerializedName("date")
    @Expose
    private var date: String? = null

    @SerializedName("disposition")
    @Expose
    private var disposition: String? = null

    @SerializedName("completed")
    @Expose
    private var completed: Boolean = false

    @SerializedName("schedule")
    @Expose
    private var schedule: VisitScheduleImpl? = null

    @SerializedName("endReason")
    @Expose
    private var endReason: String? = null

    @SerializedName("specialty")
    @Expose
    private var specialty: ProviderTypeImpl? = null

    /**
     * Null or empty gives -1. Otherwise the string is parsed with toLong, so "1500" gives 1500,
     * and a non-numeric string throws NumberFormatException.
     */
    override fun getRawDate(): Long {
        val tmpTime = date
        return if (tmpTime == null || tmpTime.isEmpty()) {
            -1L
        } else {
            tmpTime.toLong()
        }
    }

    override fun getSchedule(): VisitScheduleImpl? {
        return schedule
    }

    fun getSpecialtyImpl(): ProviderTypeImpl? {
        return specialty
    }

    fun getConsumerName(): String {
        return memberName
    }

    fun getConsumerProxyName(): String? {
        return memberProxyName
    }

    val isCompleted: Boolean
        get() = completed

    /**
     * The same millisecond string, as a local date in the device's default time zone. A null or
     * empty date gives null, as getRawDate treats it as absent.
     */
    fun getDate(): SDKLocalDate? {
        return date?.takeIf { it.isNotEmpty() }?.let { SDKLocalDate.fromMillis(it.toLong(), TimeZone.getDefault()) }
    }

    fun getDisposition(): String? {
        return disposition
    }

    fun getEndReason(): String? {
        return endReason
    }

    fun getProviderName(): String? {
        return providerName
    }

    /**
     * Returns the same object as getSpecialtyImpl, typed as the ProviderType interface.
     */
    fun getSpecialty(): ProviderType? {
        return getSpecialtyImpl()
    }

    /**
     * Uses the raw date string, not the parsed value, and leaves out schedule, endReason and
     * specialty.
     */
    override fun getHashable(): Array<Any?> =
        arrayOf(getProviderName(), getConsumerName(), getConsumerProxyName(), date, getDisposition(), isCompleted)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitReportImpl::class.java)
    }
}
