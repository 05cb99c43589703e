/*
 * Carries a coded term with its code, display name and description, acting both as the named term
 * nested in health summary records and as a Medication.
 */
package com.taldavo.sdk.internal.entity.health

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.entity.health.Medication
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermImpl : AbsIdEntity(), NamedSDKEntity, Medication {

    @Expose
    @SerializedName("code")
    override val code: String? = ""

    @Expose
    @SerializedName("displayName")
    override val name: String? = ""

    /**
     * HealthSummaryRecordImpl.description reads this value.
     */
    @Expose
    @SerializedName("description")
    override val description: String? = ""

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(TermImpl::class.java)
    }
}
