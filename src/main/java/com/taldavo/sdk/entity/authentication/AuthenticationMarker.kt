package com.taldavo.sdk.entity.authentication

/**
 * Marker interface for SDK entities related to authentication.
 */
interface AuthenticationMarker
