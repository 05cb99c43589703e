package com.taldavo.sdk.entity.health

/**
 * An SDK entity that represents a medical condition of a consumer.
 */
interface Condition : ConsumerHealthItem
