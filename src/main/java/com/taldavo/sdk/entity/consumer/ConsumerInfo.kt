package com.taldavo.sdk.entity.consumer

import com.taldavo.sdk.entity.Account
import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.SDKLocalDate

/**
 * An SDK entity that represents some of the consumer's information that is required
 * to be exposed and available through the consumer SDK service.
 */
interface ConsumerInfo : Account {

    /**
     * @return the consumer's address.
     */
    val address: Address?

    /**
     * @return the consumer's date of birth.
     */
    val dob: SDKLocalDate?

    /**
     * @return the consumer's email.
     */
    val email: String?

    /**
     * @return the type of the consumer.
     */
    val consumerType: String?

    /**
     * @return the identifiers for brandings available for this consumer.
     */
    val brandings: List<String>
}
