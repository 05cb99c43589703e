package com.taldavo.sdk.entity.consumer

/**
 * Changes to the details of a dependent, made for that dependent.
 */
interface DependentUpdate : BaseConsumerUpdate
