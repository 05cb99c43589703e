package com.taldavo.sdk.entity.provider

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * An SDK entity that represents a provider type (specialty).
 */
interface ProviderType : NamedSDKEntity
