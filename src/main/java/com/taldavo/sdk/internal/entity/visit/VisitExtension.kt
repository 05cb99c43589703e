package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsParcelableEntity

/**
 * A visit extension the provider offers (short, long, or none); read from the visit's JSON.
 */
internal class VisitExtension : AbsParcelableEntity()
