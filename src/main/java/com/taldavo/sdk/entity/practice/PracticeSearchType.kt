/*
 * A parcelable practice search type with a non-null type string and label.
 */
package com.taldavo.sdk.entity.practice

import android.os.Parcelable

interface PracticeSearchType : Parcelable {

    fun getType(): String
    val label: String
}
