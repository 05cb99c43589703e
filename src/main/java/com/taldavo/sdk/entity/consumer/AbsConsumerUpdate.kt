package com.taldavo.sdk.entity.consumer

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.State
import java.util.Locale

/**
 * A marker entity that abstracts the shared portions of consumer updates.
 */
interface AbsConsumerUpdate : BaseConsumerUpdate {

    /**
     * Email and password may be null here, but phone and address must be set.
     */
    var email: String?

    var phone: String?

    var password: String?

    var address: Address?

    var preferredLocale: Locale?

    var currentLocationState: State?
}
