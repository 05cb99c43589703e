package com.taldavo.sdk.entity.pharmacy

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * Named entity with no members beyond those of NamedSDKEntity.
 */
interface Pharmacy : NamedSDKEntity
