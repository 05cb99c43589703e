package com.taldavo.sdk.entity.consumer

/**
 * An SDK entity that represents a consumer's information that is publicly exposed
 * and available through the associated practice SDK service.
 */
interface Consumer : ConsumerInfo {

    /**
     * @return the consumer's telephone number.
     */
    val phone: String?

    /**
     * See also genderIdentity.
     *
     * @return the consumer's gender
     */
    val gender: String?

    /**
     * @return the consumer's gender identity
     */
    val genderIdentity: GenderIdentity?

    /**
     * @return whether or not this Consumer is a dependent of another Consumer.
     */
    val isDependent: Boolean
}
