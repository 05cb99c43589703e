package com.taldavo.sdk.entity.consumer.tracker

import com.taldavo.sdk.entity.NamedSDKEntity

interface AbsTracker : NamedSDKEntity {
    /**
     * Property is named UUID in capitals; Java callers see getUUID().
     */
    val UUID: String
}
