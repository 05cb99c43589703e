/*
 * Adds no getter; callers read the MatchmakingStatus through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus

internal class MatchmakingStatusWrapper : AbsResponseWrapper<MatchmakingStatus>()
