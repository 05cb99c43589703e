package com.taldavo.sdk.entity.visit

import android.os.Parcelable

/**
 * Has no members of its own; implementers supply only the Parcelable contract.
 */
interface VisitIntegrationConfig : Parcelable
