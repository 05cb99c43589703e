/*
 * A parcelable first-available configuration that reports whether providers are available and
 * which intake steps are enabled: conditions, allergies, medications and vitals.
 */
package com.taldavo.sdk.entity.practice

import android.os.Parcelable

interface FirstAvailableConfiguration : Parcelable {
    val areProvidersAvailable: Boolean
    val isIntakeConditionEnabled: Boolean
    val isIntakeAllergiesEnabled: Boolean
    val isIntakeMedicationsEnabled: Boolean
    val isIntakeVitalsEnabled: Boolean

    class FirstAvailableConfigurationHelper {
        companion object {
            /**
             * A static helper that returns areProvidersAvailable, so Java callers can use it as a
             * plain static method.
             */
            @JvmStatic
            fun areProvidersAvailable(firstAvailableConfiguration: FirstAvailableConfiguration): Boolean =
                firstAvailableConfiguration.areProvidersAvailable
        }
    }
}
