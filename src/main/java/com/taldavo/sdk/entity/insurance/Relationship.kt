/*
 * A named subscriber relationship with an Int value, a localized name, and flags for primary
 * subscriber and minor validity.
 */
package com.taldavo.sdk.entity.insurance

import com.taldavo.sdk.entity.NamedSDKEntity

interface Relationship : NamedSDKEntity {
    val value: Int
    val localizedDisplayName: String?
    val isPrimarySubscriber: Boolean
    val isValidForMinor: Boolean
}
