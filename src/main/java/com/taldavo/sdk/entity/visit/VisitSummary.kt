package com.taldavo.sdk.entity.visit

import android.os.Parcelable

interface VisitSummary : Parcelable
