package com.taldavo.sdk.entity.consumer

import android.os.Parcelable

/**
 * An answer to a request for access to dependents: who asked, the guardian, and the dependents.
 */
interface DependentAccessRequestAnswer : Parcelable {
    fun getGuardian(): Consumer?

    fun getRequester(): Consumer?

    fun getDependents(): List<Consumer>?
}
