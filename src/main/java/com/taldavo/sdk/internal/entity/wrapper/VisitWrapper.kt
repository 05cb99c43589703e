/*
 * Adds no getter; callers read the VisitImpl through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitImpl

internal class VisitWrapper : AbsResponseWrapper<VisitImpl>()
