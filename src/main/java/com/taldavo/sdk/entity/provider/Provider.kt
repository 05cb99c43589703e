package com.taldavo.sdk.entity.provider

/** Extended information on a provider */
interface Provider : ProviderInfo {
    val canAcceptSecureMessage: Boolean

    class ProviderHelper {
        companion object {
            @JvmStatic
            fun canAcceptSecureMessage(provider: Provider): Boolean = provider.canAcceptSecureMessage
        }
    }
}
