package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity to define the configuration for the SDK.
 */
interface SDKLaunchParams : Parcelable {

    /**
     * Indicates if the SDK should render the specified SDKFeature
     * @param feature the feature to check for
     * @return true if the feature should be rendered
     */
    fun hasFeature(feature: String): Boolean
}
