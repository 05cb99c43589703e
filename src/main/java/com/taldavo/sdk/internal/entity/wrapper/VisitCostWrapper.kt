/*
 * Adds no getter; callers read the VisitCostImpl through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitCostImpl

internal class VisitCostWrapper : AbsResponseWrapper<VisitCostImpl>()
