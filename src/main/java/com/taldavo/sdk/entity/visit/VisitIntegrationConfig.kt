package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * Where a visit integration is reached, and where its status is read.
 */
interface VisitIntegrationConfig : Parcelable {
    fun getStatusUrl(): String

    fun getUrl(): String
}
