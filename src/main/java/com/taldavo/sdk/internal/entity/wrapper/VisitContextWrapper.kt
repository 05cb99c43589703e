/*
 * Adds no getter; callers read the VisitContextImpl through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitContextImpl

internal class VisitContextWrapper : AbsResponseWrapper<VisitContextImpl>()
