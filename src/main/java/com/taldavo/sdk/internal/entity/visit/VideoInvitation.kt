/*
 * Adds no members of its own; it only requires that every video invitation is Parcelable.
 */
package com.taldavo.sdk.internal.entity.visit

import android.os.Parcelable

interface VideoInvitation : Parcelable
