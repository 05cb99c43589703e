package com.taldavo.sdk.entity.health

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * Named entity with no members beyond those of NamedSDKEntity.
 */
interface Medication : NamedSDKEntity
