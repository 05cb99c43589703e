package com.taldavo.sdk.entity.enrollment

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.consumer.DependentUpdate

/**
 * The members of DependentUpdate, plus what enrolling a dependent needs.
 */
interface DependentEnrollment : DependentUpdate {
    var performDependentCheck: Boolean
    var providerId: String
    fun getParent(): Consumer?
}

