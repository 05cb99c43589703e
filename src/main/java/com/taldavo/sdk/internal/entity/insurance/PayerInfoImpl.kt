/*
 * Holds payer-specific settings nested in a health plan: a subscriber id pattern with the key of
 * its error message, and flags for suppressing charges and showing the primary-subscriber
 * question.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.insurance.PayerInfo
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The internal constructor limits creation to this module, and every property has a private
 * setter, so outside code can only read the values.
 */
class PayerInfoImpl internal constructor() : AbsParcelableEntity(), PayerInfo {

    @Expose
    @SerializedName("subscriberIdPattern")
    var subscriberIdPattern: String? = null
        private set

    @Expose
    @SerializedName("subscriberIdPatternErrorMessage")
    var subscriberIdPatternMsgKey: String? = null
        private set

    @Expose
    @SerializedName("suppressCharge")
    override var isSuppressCharge: Boolean = false
        private set

    @Expose
    @SerializedName("showPrimarySubscriberQuestion")
    override var isShowPrimarySubscriberQuestion: Boolean = false
        private set

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(PayerInfoImpl::class.java)
    }
}
