package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * The post visit provider entries interface.
 */
interface ProviderEntries : Parcelable
