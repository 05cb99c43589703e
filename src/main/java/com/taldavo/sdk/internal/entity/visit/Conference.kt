package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsParcelableEntity

/**
 * The video conference of a visit, as the visit's JSON carries it under "conference".
 */
internal class Conference : AbsParcelableEntity()
