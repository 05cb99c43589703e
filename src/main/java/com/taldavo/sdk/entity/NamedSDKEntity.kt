package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * Base interface for SDK entities that have a name.
 */
interface NamedSDKEntity : Parcelable {

    /**
     * @return the name
     */
    val name: String?
}
