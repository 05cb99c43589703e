package com.taldavo.sdk.entity

/**
 * An SDK entity that represents a language a provider speaks or a search can filter by.
 */
interface Language : NamedSDKEntity
