package com.taldavo.sdk.entity

/**
 * Marker interface for SDK entities.
 */
interface EntityMarker
