/*
 * Adds no getter; callers read the participant through data or unwrap.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl

internal class VideoParticipantWrapper : AbsResponseWrapper<VideoParticipantImpl>()
