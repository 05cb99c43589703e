/*
 * Describes a health plan with suffix and feed-control flags, a name, a qualifier and nested payer
 * settings; whether a card image exists is taken from the entity's links rather than from a field.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.insurance.HealthPlan
import com.taldavo.sdk.entity.insurance.PayerInfo
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class HealthPlanImpl : AbsIdEntity(), HealthPlan {

    /**
     * @return whether health plan uses suffix
     */
    @Expose
    @SerializedName("usesSuffix")
    var isUsesSuffix: Boolean = false
        private set

    @Expose
    @SerializedName("feedControlled")
    var isFeedControlled: Boolean = false
        private set

    /**
     * @return the payer info
     */
    @Expose
    @SerializedName("payerInfo")
    var payerInfoImpl: PayerInfoImpl? = null
        private set

    @Expose
    @SerializedName("name")
    override val name: String? = ""

    @Expose
    @SerializedName("qualifier")
    val qualifier: String? = ""

    /**
     * Presents the concrete PayerInfoImpl through the interface type, so it is null whenever no
     * payer info was parsed.
     */
    override val payerInfo: PayerInfo?
        get() = payerInfoImpl

    /**
     * True when the inherited link lookup finds an entry named cardImage; the plan stores no flag
     * of its own for this.
     */
    override fun hasCardImage(): Boolean {
        return getLink("cardImage") != null
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(HealthPlanImpl::class.java)
    }
}
