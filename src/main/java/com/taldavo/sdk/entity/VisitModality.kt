package com.taldavo.sdk.entity

import android.os.Parcelable

/**
 * An SDK entity that represents a modality associated with a Visit
 */
interface VisitModality : Parcelable {

    /**
     * @return the modality type identifier
     */
    val modalityType: String
}
