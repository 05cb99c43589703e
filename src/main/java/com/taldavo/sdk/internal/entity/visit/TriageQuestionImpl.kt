/*
 * Pairs a triage question with its answer, and gives only the question to the hash values.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsHashableEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity

class TriageQuestionImpl : AbsHashableEntity() {

    /**
     * Publicly writable and left out of getHashable, so two questions that differ only in their
     * answers produce the same values.
     */
    var answer: String? = null

    var question: String = ""
        set(value) {
            field = value
        }

    override fun getHashable(): Array<Any?> =
        arrayOf(question)

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.ParcelableCreator(TriageQuestionImpl::class.java)
    }

}
