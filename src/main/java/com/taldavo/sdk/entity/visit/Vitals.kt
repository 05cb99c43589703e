package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * The Vitals entity contains aggregated consumer vital data.
 */
interface Vitals : Parcelable {

    /**
     * Get the consumer's weight. May be `null` if missing.
     *
     * @return The consumer's weight, or `null` if missing
     */
    val weight: Double?

    /**
     * Get the major component of the consumer's weight.
     *
     * @return The major weight
     */
    val weightMajor: Int?

    /**
     * Get the minor component of the consumer's weight.
     *
     * @return The minor weight
     */
    val weightMinor: Int?

    /**
     * Get the minor component of the consumer's height. May be `null` if missing.
     *
     * @return The minor height, or `null` if missing
     */
    val heightMinor: Int?

    /**
     * Get the major component of the consumer's height. May be `null` if missing.
     *
     * @return The major height, or `null` if missing
     */
    val heightMajor: Int?

    /**
     * Get the consumer's temperature. May be `null` if missing.
     *
     * @return The consumer's temperature, or `null` if missing
     */
    val temperature: Double?

    /**
     * Get the consumer's pulse. May be `null` if missing.
     *
     * @return The consumer's pulse, or `null` if missing.
     */
    val pulse: Int?

    /**
     * Get the consumer's systolic blood pressure. May be `null` if missing.
     *
     * @return The consumer's systolic blood pressure, or `null` if missing
     */
    val systolic: Int?

    /**
     * Get the consumer's diastolic blood pressure. May be `null` if missing.
     *
     * @return The consumer's diastolic blood pressure, or `null` if missing
     */
    val diastolic: Int?
}
