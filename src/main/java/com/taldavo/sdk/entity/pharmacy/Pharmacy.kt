package com.taldavo.sdk.entity.pharmacy

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.entity.Address

/**
 * A named pharmacy with its address; inactive once deleted.
 */
interface Pharmacy : NamedSDKEntity {
    fun getAddress(): Address?
    fun isActive(): Boolean
}
