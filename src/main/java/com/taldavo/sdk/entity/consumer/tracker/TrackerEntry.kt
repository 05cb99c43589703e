/*
 * Marks a tracker entry as parcelable; it declares no members of its own.
 */
package com.taldavo.sdk.entity.consumer.tracker

import android.os.Parcelable

interface TrackerEntry : Parcelable
