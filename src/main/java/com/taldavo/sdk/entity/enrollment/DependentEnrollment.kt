package com.taldavo.sdk.entity.enrollment

import com.taldavo.sdk.entity.consumer.DependentUpdate

/**
 * Same members as DependentUpdate, kept as a distinct type for enrollment.
 */
interface DependentEnrollment : DependentUpdate
