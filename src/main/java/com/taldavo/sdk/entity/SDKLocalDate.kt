package com.taldavo.sdk.entity

import android.annotation.SuppressLint
import android.text.TextUtils
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * An SDK entity that represents a local date.
 *
 * It is used to prevent errors due to time zones; the SDK will
 * be constructing a Date object by providing the day, month and year information.
 */
class SDKLocalDate constructor(
    @field:Expose private var year: Int,
    @field:Expose private var month: Int,
    @field:Expose private var day: Int) : AbsHashableEntity() {

    /**
     * Checks for valid date
     *
     * <pre class="prettyprint">
     * var date = SDKLocalDate(2020, 5, 33) // returns an invalid date
     * date.isValid() // false
     * </pre>
     *
     * @return true if the date is valid according to the supported format yyyy-MM-dd
     */
    fun isValid(): Boolean {
        // Each field is checked by digit count and range, e.g. 2020-5-3 passes. The day is checked
        // only against 1..31, not the month, so 2020-02-31 also passes.
        val yearLen = year.toString().length
        val monthLen = month.toString().length
        val dayLen = day.toString().length
        return yearLen == 4 && (monthLen in 1..2) && (month in 1..12) && (dayLen in 1..2) && (day in 1..31)
    }

    /**
     * @return a Date object for this date, built with a UTC calendar
     */
    fun toDate(): Date {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar[Calendar.YEAR] = year
        // Calendar months are zero-based, so month 5 is stored as 4. Other fields such as the hour
        // keep the current UTC time from getInstance.
        calendar[Calendar.MONTH] = month - 1
        calendar[Calendar.DAY_OF_MONTH] = day
        return calendar.time
    }

    override fun getHashable(): Array<Any> {
        // Equality and hash codes depend on day, month and year only.
        return arrayOf(day, month, year)
    }

    /**
     * @return returns a string that represents the date in the format "yyyy-MM-dd"
     */
    @SuppressLint("DefaultLocale")
    override fun toString(): String {
        // Month and day are zero-padded to two digits and the year is printed as is, e.g. year
        // 2020, month 5, day 3 gives 2020-05-03.
        return "$year-${String.format("%02d", month)}-${String.format("%02d", day)}"
    }

    companion object {
        /**
         * Create an SDKLocalDate object from a date represented in milliseconds in the given
         * timezone (UTC by default)
         */
        fun fromMillis(dateInMillis: Long, timeZone: TimeZone = TimeZone.getTimeZone("UTC")): SDKLocalDate? {
            // The day is read in the given zone, so the same millis can give a different date in
            // another zone.
            val calendar = Calendar.getInstance(timeZone)
            calendar.timeInMillis = dateInMillis
            return fromCalendar(calendar)
        }

        /**
         * Parses a string expected to be in the format "yyyy-MM-dd" to a
         * SDKLocalDate object
         */
        fun parse(dateString: String): SDKLocalDate? {
            // An empty string returns null. A wrong number of parts, a non-number or a date
            // failing isValid throws IllegalArgumentException.
            if (!TextUtils.isEmpty(dateString)) {
                val date = dateString.split("-".toRegex()).toTypedArray()
                if (date.size != 3) {
                    throw IllegalArgumentException("invalid date format. expected: yyyy-MM-dd. found: $dateString")
                }
                try {
                    return SDKLocalDate(date[0].toInt(), date[1].toInt(), date[2].toInt())
                            .takeIf { it.isValid() }
                            ?: throw IllegalArgumentException("invalid date format. expected: yyyy-MM-dd. found: $dateString")
                } catch (e: NumberFormatException) {
                    throw IllegalArgumentException("invalid date format. expected: yyyy-MM-dd. found: $dateString")
                }
            }
            return null
        }

        /**
         * Create an SDKLocalDate object from a given Calendar object
         */
        fun fromCalendar(calendar: Calendar?): SDKLocalDate? {
            // Calendar months are zero-based, so 1 is added back.
            return if (calendar == null) null else SDKLocalDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
        }

        @JvmField
        val CREATOR: AbsParcelableEntity.ParcelableCreator<SDKLocalDate> = AbsParcelableEntity.ParcelableCreator(SDKLocalDate::class.java)
    }
}
