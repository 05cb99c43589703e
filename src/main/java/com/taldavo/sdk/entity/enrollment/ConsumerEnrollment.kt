/*
 * A consumer update used for enrollment that also reports disclaimer acceptance.
 */
package com.taldavo.sdk.entity.enrollment

import com.taldavo.sdk.entity.consumer.AbsConsumerUpdate

interface ConsumerEnrollment : AbsConsumerUpdate {
    val isAcceptedDisclaimer: Boolean
}
