/*
 * Marks a tracker request as parcelable; it declares no members of its own.
 */
package com.taldavo.sdk.entity.consumer.tracker

import android.os.Parcelable

interface TrackersRequest : Parcelable
