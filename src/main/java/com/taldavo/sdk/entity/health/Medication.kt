package com.taldavo.sdk.entity.health

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * A named medication term with its code and description.
 */
interface Medication : NamedSDKEntity {
    val code: String?
    val description: String?
}
