package com.taldavo.sdk.entity.consumer

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * Its only member is the name inherited from NamedSDKEntity.
 */
interface DocumentRecord : NamedSDKEntity
