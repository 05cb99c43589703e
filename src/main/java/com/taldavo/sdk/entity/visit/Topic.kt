/*
 * A selectable visit topic with a fixed title and a mutable selection flag.
 */
package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * The Topic entity.
 */
interface Topic : Parcelable {
    val title: String

    val description: String?

    var isSelected: Boolean
}
