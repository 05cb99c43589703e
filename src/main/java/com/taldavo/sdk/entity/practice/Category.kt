/*
 * A parcelable category whose sub-categories come back as an untyped, nullable list.
 */
package com.taldavo.sdk.entity.practice

import android.os.Parcelable

interface Category : Parcelable {
    fun getSubCategories(): List<Any>?
}
