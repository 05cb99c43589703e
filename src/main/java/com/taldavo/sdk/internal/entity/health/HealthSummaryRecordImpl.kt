/*
 * Holds one health summary entry whose label comes from a nested term and whose first and last
 * occurrences arrive as strings of epoch milliseconds, converted to local dates only when read;
 * the class is open so prescription records can add fields.
 */
package com.taldavo.sdk.internal.entity.health

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.TimeZone

open class HealthSummaryRecordImpl : AbsHashableEntity(), NamedSDKEntity {

    @Expose
    @SerializedName("selfReported")
    var isSelfReported: Boolean = false
        private set

    @Expose
    @SerializedName("firstOccurrence")
    private val firstOccurrenceLong: String = ""

    @Expose
    @SerializedName("lastOccurrence")
    private val lastOccurrenceLong: String = ""

    val description: String?
        get() = term.description

    /**
     * An empty string yields null; otherwise the text is parsed as a Long, so non-numeric text
     * throws NumberFormatException, and the millis are placed in the device's default time zone,
     * the same rule lastOccurrence follows.
     */
    val firstOccurrence: SDKLocalDate?
        get() = if (firstOccurrenceLong.isEmpty()) {
            null
        } else SDKLocalDate.fromMillis(firstOccurrenceLong.toLong(), TimeZone.getDefault())

    @Expose
    @SerializedName("term")
    private val term: TermImpl = TermImpl()

    val lastOccurrence: SDKLocalDate?
        get() = if (lastOccurrenceLong.isEmpty()) {
            null
        } else SDKLocalDate.fromMillis(lastOccurrenceLong.toLong(), TimeZone.getDefault())

    override val name: String?
        get() = term.name

    override fun getHashable(): Array<Any?> =
        arrayOf(firstOccurrenceLong, lastOccurrenceLong, isSelfReported, term)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(HealthSummaryRecordImpl::class.java)
    }
}
