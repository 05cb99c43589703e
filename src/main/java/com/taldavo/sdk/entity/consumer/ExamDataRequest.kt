/*
 * Memberless parcelable type that serves as DeviceIntegrationRequest's exam-data entries.
 */
package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

interface ExamDataRequest : Parcelable
