/*
 * Adds no getter; callers read the Id through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.Id

internal class IdWrapper : AbsResponseWrapper<Id>()
