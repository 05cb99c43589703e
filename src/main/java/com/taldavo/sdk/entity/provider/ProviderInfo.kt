package com.taldavo.sdk.entity.provider

import com.taldavo.sdk.entity.Account
import com.taldavo.sdk.entity.practice.PracticeInfo

/** Basic information on a provider */
interface ProviderInfo : Account {
    val practiceInfo: PracticeInfo
    /**
     * Both specialty and practiceInfo are non-null; visibility is a plain String.
     */
    val specialty: ProviderType
    val visibility: String
}
