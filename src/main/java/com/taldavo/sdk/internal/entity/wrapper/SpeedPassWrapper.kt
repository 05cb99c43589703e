/*
 * Adds no getter; callers read the SpeedPassImpl through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl

internal class SpeedPassWrapper : AbsResponseWrapper<SpeedPassImpl>()
