package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A visit extension the provider offers (short, long, or none); read from the visit's JSON.
 */
internal class VisitExtension : AbsParcelableEntity() {

    /** What the extension costs the member (the console's offer shows it). */
    @SerializedName("cost")
    @Expose
    val cost: Double = 0.0

    /** The minutes the extension adds to the visit. */
    @SerializedName("minutes")
    @Expose
    val minutes: Int = 0
}
