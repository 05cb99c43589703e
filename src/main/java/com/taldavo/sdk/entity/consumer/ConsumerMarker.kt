package com.taldavo.sdk.entity.consumer

/**
 * Marker interface for consumer-related SDK entities.
 */
interface ConsumerMarker
