package com.taldavo.sdk.entity.consumer.tracker

import com.taldavo.sdk.entity.NamedSDKEntity

interface AbsTracker : NamedSDKEntity {
    /**
     * Read as getUUID(), with UUID in capitals.
     */
    fun getUUID(): String?
}
