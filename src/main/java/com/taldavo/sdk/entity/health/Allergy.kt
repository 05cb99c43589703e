package com.taldavo.sdk.entity.health

/**
 * An SDK entity that represents an allergy of a consumer.
 */
interface Allergy : ConsumerHealthItem
