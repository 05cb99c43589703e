/*
 * Models one consumer health entry that serves as a generic health item, a condition or an
 * allergy, with identity resting on the term id alone.
 */
package com.taldavo.sdk.internal.entity.health

import com.taldavo.sdk.entity.health.Allergy
import com.taldavo.sdk.entity.health.Condition
import com.taldavo.sdk.entity.health.ConsumerHealthItem
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConsumerHealthItemImpl : AbsSDKEntity(), ConsumerHealthItem, Condition, Allergy {

    @Expose
    @SerializedName("termId")
    var termId: Long = 0L
        private set

    @Expose
    @SerializedName("current")
    override var isCurrent: Boolean = false

    @Expose
    @SerializedName("displayName")
    override val name: String? = ""

    /**
     * Only termId is compared, so items sharing a term but differing in name or current flag count
     * as equal; hashCode hashes the same id to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ConsumerHealthItemImpl
                && other.termId == termId)
    }

    override fun hashCode(): Int {
        return termId.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(ConsumerHealthItemImpl::class.java)
    }
}
