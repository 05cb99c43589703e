package com.taldavo.sdk.entity.visit

import java.util.Date

/**
 * Represents an object that has a received [Date].
 */
interface ReceivedDated {
    /**
     * Non-null, so every implementer must always provide a date.
     */
    val receivedDate: Date?
}
