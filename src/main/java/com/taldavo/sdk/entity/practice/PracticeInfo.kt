package com.taldavo.sdk.entity.practice

import com.taldavo.sdk.entity.NamedSDKEntity

/**
 * Named entity with no members beyond NamedSDKEntity; Practice extends it.
 */
interface PracticeInfo : NamedSDKEntity
