/*
 * Describes one visit diagnosis as a TermImpl read from the "diagnosis" key plus a priority. Name,
 * description and code all delegate to that term, and getHashable returns the term and priority
 * together.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.NamedSDKEntity
import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.health.TermImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Default implementation of a visit diagnosis, exposed as a [NamedSDKEntity].
 */

class VisitDiagnosisImpl : AbsHashableEntity(),
    NamedSDKEntity {
    @get:JvmName("getPriority")
    @SerializedName("priority")
    @Expose
    var priority: Int = 0
        private set

    override val name: String?
        get() = _diagnosis.name

    @SerializedName("diagnosis")
    @Expose
    private val _diagnosis: TermImpl = TermImpl()

    val description get() = _diagnosis.description

    val code get() = _diagnosis.code
    @Suppress("unused")
    override fun getHashable(): Array<Any> {
        return arrayOf(_diagnosis, priority)
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(VisitDiagnosisImpl::class.java)
    }
}
